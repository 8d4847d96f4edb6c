package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.TypeMarker;
import com.sysato.kankan.service.types.User;

import java.io.IOException;

/**
 * Base for JSON responses wrapped in an object with status, message, data, timestamp and user
 * fields. Subclasses supply the result type, the data reader and any extra fields.
 */
public abstract class JsonObjectParser extends JsonResponseParser {
	
	private static final String TAG = JsonObjectParser.class.getCanonicalName();
	
	protected abstract JsonType createType();
	
	protected abstract void readData(a.b.a.h parser, JsonType outJsonObject) throws IOException;
	
	protected abstract boolean readField(a.b.a.h parser, JsonType outJsonObject, String fieldName) throws IOException;
	
	/**
	 * Returns a User only when the START_OBJECT check passes, and null otherwise. Fields not
	 * listed here are passed to skipValue.
	 */
	User parseUser(a.b.a.h parser) throws IOException {
		
		User user = null;
		
		if (parser.c() == a.b.a.l.START_OBJECT) {
			user = new User();
			
			while (parser.a() != a.b.a.l.END_OBJECT) {
				final String fieldName = parser.d();
				if ("id".equals(fieldName)) {
					parser.a();
					user.id = parser.f();
					
				} else if ("nickname".equals(fieldName)) {
					parser.a();
					user.nickname = parser.f();
					
				} else if ("image_url".equals(fieldName)) {
					parser.a();
					user.imageUrl = parser.f();
					
				} else if ("level".equals(fieldName)) {
					parser.a();
					user.level = parser.g();
					
				} else if ("gender".equals(fieldName)) {
					parser.a();
					user.gender = parser.g();
					
				} else if ("age".equals(fieldName)) {
					parser.a();
					user.age = parser.g();
					
				} else if ("experience".equals(fieldName)) {
					parser.a();
					user.experience = parser.h();
					
				} else if ("experience_in_level".equals(fieldName)) {
					parser.a();
					user.experienceInLevel = parser.h();
					
				} else if ("experience_need_in_level".equals(fieldName)) {
					parser.a();
					user.experienceNeedInLevel = parser.h();
					
				} else if ("weibo_id".equals(fieldName)) {
					parser.a();
					user.weiboId = parser.f();
					
				} else if ("facebook_id".equals(fieldName)) {
					parser.a();
					user.facebookId = parser.f();
					
				} else if ("renren_id".equals(fieldName)) {
					parser.a();
					user.renrenId = parser.f();
					
				} else {
					skipValue(parser);
				}
			}
		}
		
		return user;
	}

	/**
	 * Creates the result through createType() and fills it field by field until END_OBJECT.
	 */
	protected JsonType parseObject(a.b.a.h parser) throws IOException {
		JsonType outJsonObject = createType();
		
		while (parser.a() != a.b.a.l.END_OBJECT) {
			
			final String fieldName = parser.d();
			
			if ("status".equals(fieldName)) {
				parser.a();
				outJsonObject.status = parser.f();
				
			} else if ("message".equals(fieldName)) {
				parser.a();
				outJsonObject.message = parser.f();
				
			} else if ("data".equals(fieldName)) {
				
				// A null data value never reaches readData, so subclasses need not handle it.
				if (parser.a() != a.b.a.l.VALUE_NULL) {
					readData(parser, outJsonObject);
				}
				
			} else if ("timestamp".equals(fieldName)) {
				parser.a();
				outJsonObject.timestamp = parser.h();
				
			} else if ("user".equals(fieldName)) {
				parser.a();
				outJsonObject.user = parseUser(parser);
				
			} else if (!readField(parser, outJsonObject, fieldName)) {
				// unknown field, skip its value
				skipValue(parser);
			}
		}
		
		return outJsonObject;
	}

	@Override
	protected TypeMarker parseResult(a.b.a.h parser) throws IOException {
		return parseObject(parser);
	}
}
