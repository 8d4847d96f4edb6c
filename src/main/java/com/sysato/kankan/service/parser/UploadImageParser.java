/*
 * Fills an UploadImage from a JSON object: readData steps through the fields up to the closing
 * brace and keeps only the url string, while readField claims no field.
 */
package com.sysato.kankan.service.parser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.UploadImage;

import java.io.IOException;

public class UploadImageParser extends JsonObjectParser {

	private static final String TAG = UploadImageParser.class
			.getCanonicalName();

	@Override
	protected final JsonType createType() {
		return new UploadImage();
	}

	@Override
	protected final void readData(JsonParser p, JsonType type)
			throws IOException {
		UploadImage image = (UploadImage) type;
		while (p.nextToken() != JsonToken.END_OBJECT) {
			final String tag = p.getCurrentName();
			if ("url".equals(tag)) {
				// Moves from the field name to its value token, so that getText reads the value.
				p.nextToken();
				image.url = p.getText();
			} else {
				skipValue(p);
			}
		}
	}

	@Override
	protected final boolean readField(JsonParser parser, JsonType type,
			String tag) {

		return false;
	}
}
