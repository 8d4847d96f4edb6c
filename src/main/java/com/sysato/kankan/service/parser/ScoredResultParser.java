/*
 * Reads an XML response into a ScoredResult whose success flag comes from the root's scored child.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.ScoredResult;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScoredResultParser extends XmlResponseParser {
	
	private static final String TAG = ScoredResultParser.class.getCanonicalName(); 

	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);

		final ScoredResult scoredResult = new ScoredResult();

		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();

			if ("scored".equals(name)) {
				// Boolean.parseBoolean gives true only for "true" in any letter case; other text
				// gives false, and without a scored child success keeps its default.
				scoredResult.success = Boolean.parseBoolean(parser.nextText());

			} else {
				skipElement(parser);
			}
		}

		return scoredResult;
	}
}
