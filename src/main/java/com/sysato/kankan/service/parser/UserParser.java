/*
 * Parses a JSON user response into a ServiceResult whose user field holds a User. parseObject and
 * parseResult both go through parseServiceResult, and readData fills the result by calling
 * parseUser on the current object. parseUser reads the known fields one by one, moving from each
 * field name to its value, and hands every other field to skipValue.
 */
package com.sysato.kankan.service.parser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.service.types.TypeMarker;
import com.sysato.kankan.service.types.User;

import java.io.IOException;

public class UserParser extends JsonObjectParser {

	private static final String TAG = UserParser.class.getCanonicalName();

	/**
	 * Calls the superclass parseObject directly, because this class overrides parseObject to call
	 * this method; going through the override would recurse without end.
	 */
	private ServiceResult parseServiceResult(JsonParser p) throws IOException {

		return (ServiceResult) super.parseObject(p);
	}

	@Override
	protected final JsonType createType() {
		return new ServiceResult();
	}

	@Override
	protected final void readData(JsonParser p, JsonType type)
			throws IOException {
		ServiceResult result = (ServiceResult) type;
		result.user = parseUser(p);
	}

	@Override
	protected final boolean readField(JsonParser p, JsonType type, String tag) {
		return false;
	}

	@Override
	protected final JsonType parseObject(JsonParser p)
			throws IOException {
		return parseServiceResult(p);
	}

	@Override
	protected final TypeMarker parseResult(JsonParser p)
			throws IOException {
		return parseServiceResult(p);
	}

	@Override
	final User parseUser(JsonParser p) throws IOException {

		User user = null;
		// Returns null unless p.getCurrentToken() is START_OBJECT. No User is created in that case.
		if (p.getCurrentToken() == JsonToken.START_OBJECT) {
			user = new User();
			// Each pass starts on a FIELD_NAME. A known field moves once to its value, so the next
			// nextToken lands on the following field name or on END_OBJECT.
			while (p.nextToken() != JsonToken.END_OBJECT) {
				String tag = p.getCurrentName();
				if ("id".equals(tag)) {
					p.nextToken();
					user.id = p.getText();
				} else if ("nickname".equals(tag)) {
					p.nextToken();
					user.nickname = p.getText();
				} else if ("image_url".equals(tag)) {
					p.nextToken();
					user.imageUrl = p.getText();
				} else if ("level".equals(tag)) {
					p.nextToken();
					// getIntValue throws a parse exception when the value token is not numeric,
					// for example a quoted "5".
					user.level = p.getIntValue();
				} else if ("gender".equals(tag)) {
					p.nextToken();
					user.gender = p.getIntValue();
				} else if ("age".equals(tag)) {
					p.nextToken();
					user.age = p.getIntValue();
				} else if ("experience".equals(tag)) {
					p.nextToken();
					user.experience = p.getLongValue();
				} else if ("experience_in_level".equals(tag)) {
					p.nextToken();
					user.experienceInLevel = p.getLongValue();
				} else if ("experience_need_in_level".equals(tag)) {
					p.nextToken();
					user.experienceNeedInLevel = p.getLongValue();
				} else if ("weibo_id".equals(tag)) {
					p.nextToken();
					user.weiboId = p.getText();
				} else if ("facebook_id".equals(tag)) {
					p.nextToken();
					user.facebookId = p.getText();
				} else if ("renren_id".equals(tag)) {
					p.nextToken();
					user.renrenId = p.getText();
				} else if ("qq".equals(tag)) {
					p.nextToken();
					user.qq = p.getText();
				} else {
					skipValue(p);
				}
			}
		}

		return user;
	}
}
