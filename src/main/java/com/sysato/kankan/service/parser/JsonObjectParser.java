/*
 * Base for JSON parsers whose response is one object with a common envelope of status, message,
 * timestamp, user and data. parseObject creates the result through createType and fills the
 * envelope fields itself. It hands a non-null data value to readData, offers every other field to
 * readField and skips what readField declines, so subclasses supply only the type and these two
 * readers.
 */
package com.sysato.kankan.service.parser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.TypeMarker;
import com.sysato.kankan.service.types.User;

import java.io.IOException;

public abstract class JsonObjectParser extends JsonResponseParser {
	
	private static final String TAG = JsonObjectParser.class.getCanonicalName();
	
	protected abstract JsonType createType();
	
	/**
	 * Called with the parser on the first token of a non-null data value; it must consume that
	 * value up to its closing token so the field loop resumes on the next field name.
	 */
	protected abstract void readData(JsonParser parser, JsonType outJsonObject) throws IOException;
	
	/**
	 * Called with the parser still on the field name; return true only after consuming the value,
	 * or false to have parseObject skip it.
	 */
	protected abstract boolean readField(JsonParser parser, JsonType outJsonObject, String fieldName) throws IOException;
	
	/**
	 * Expects the parser on the user value; for anything but an object, including null, it returns
	 * null and reads nothing more. getIntValue and getLongValue throw if a numeric field holds a
	 * non-numeric token.
	 */
	User parseUser(JsonParser parser) throws IOException {
		
		User user = null;
		
		if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
			user = new User();
			
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				final String fieldName = parser.getCurrentName();
				if ("id".equals(fieldName)) {
					parser.nextToken();
					user.id = parser.getText();
					
				} else if ("nickname".equals(fieldName)) {
					parser.nextToken();
					user.nickname = parser.getText();
					
				} else if ("image_url".equals(fieldName)) {
					parser.nextToken();
					user.imageUrl = parser.getText();
					
				} else if ("level".equals(fieldName)) {
					parser.nextToken();
					user.level = parser.getIntValue();
					
				} else if ("gender".equals(fieldName)) {
					parser.nextToken();
					user.gender = parser.getIntValue();
					
				} else if ("age".equals(fieldName)) {
					parser.nextToken();
					user.age = parser.getIntValue();
					
				} else if ("experience".equals(fieldName)) {
					parser.nextToken();
					user.experience = parser.getLongValue();
					
				} else if ("experience_in_level".equals(fieldName)) {
					parser.nextToken();
					user.experienceInLevel = parser.getLongValue();
					
				} else if ("experience_need_in_level".equals(fieldName)) {
					parser.nextToken();
					user.experienceNeedInLevel = parser.getLongValue();
					
				} else if ("weibo_id".equals(fieldName)) {
					parser.nextToken();
					user.weiboId = parser.getText();
					
				} else if ("facebook_id".equals(fieldName)) {
					parser.nextToken();
					user.facebookId = parser.getText();
					
				} else if ("renren_id".equals(fieldName)) {
					parser.nextToken();
					user.renrenId = parser.getText();
					
				} else {
					skipValue(parser);
				}
			}
		}
		
		return user;
	}

	protected JsonType parseObject(JsonParser parser) throws IOException {
		JsonType outJsonObject = createType();
		
		// Each pass starts on a FIELD_NAME token and ends on the last token of its value, until
		// the root's END_OBJECT.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			
			final String fieldName = parser.getCurrentName();
			
			if ("status".equals(fieldName)) {
				parser.nextToken();
				outJsonObject.status = parser.getText();
				
			} else if ("message".equals(fieldName)) {
				parser.nextToken();
				outJsonObject.message = parser.getText();
				
			} else if ("data".equals(fieldName)) {
				
				// This advance puts the parser on the value, so a JSON null data is consumed here
				// and readData is not called.
				if (parser.nextToken() != JsonToken.VALUE_NULL) {
					readData(parser, outJsonObject);
				}
				
			} else if ("timestamp".equals(fieldName)) {
				parser.nextToken();
				outJsonObject.timestamp = parser.getLongValue();
				
			} else if ("user".equals(fieldName)) {
				parser.nextToken();
				outJsonObject.user = parseUser(parser);
				
			} else if (!readField(parser, outJsonObject, fieldName)) {
				// unknown field, skip its value
				skipValue(parser);
			}
		}
		
		return outJsonObject;
	}

	@Override
	protected TypeMarker parseResult(JsonParser parser) throws IOException {
		return parseObject(parser);
	}
}
