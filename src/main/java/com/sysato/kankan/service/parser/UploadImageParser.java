package com.sysato.kankan.service.parser;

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
	protected final void readData(a.b.a.h p, JsonType type)
			throws IOException {
		UploadImage image = (UploadImage) type;
		// Only the url key is stored. Every other key goes to skipValue until END_OBJECT ends the
		// loop.
		while (p.a() != a.b.a.l.END_OBJECT) {
			final String tag = p.d();
			if ("url".equals(tag)) {
				p.a();
				image.url = p.f();
			} else {
				skipValue(p);
			}
		}
	}

	/**
	 * Declines every field, because readData reads the whole object.
	 */
	@Override
	protected final boolean readField(a.b.a.h parser, JsonType type,
			String tag) {

		return false;
	}
}
