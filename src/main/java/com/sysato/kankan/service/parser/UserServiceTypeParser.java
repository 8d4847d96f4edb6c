/*
 * Fills a UserServiceType from JSON through the readField hook alone, while readData does nothing.
 */
package com.sysato.kankan.service.parser;

import org.codehaus.jackson.JsonParser;

import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.UserServiceType;

import java.io.IOException;

public final class UserServiceTypeParser extends JsonObjectParser {
	
	@Override
	protected final JsonType createType() {
		
		return new UserServiceType();
	}

	@Override
	protected final void readData(JsonParser p, JsonType type) {
		
	}

	@Override
	protected final boolean readField(JsonParser p, JsonType type, String tag)
			throws IOException {
		
		boolean result = false;
		UserServiceType serviceType = (UserServiceType) type;
		// Only access_token is consumed: the parser moves to its value and true is returned. Any
		// other tag returns false and leaves the parser where it was.
		if ("access_token".equals(tag)) {
			p.nextToken();
			serviceType.accessToken = p.getText();
			result = true;
		}
		
		return result;
	}

}
