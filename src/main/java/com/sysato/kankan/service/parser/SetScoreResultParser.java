/*
 * Reads an XML reply to a score submission into a SetScoreResult, taking the video id, average
 * score and score count from the attributes of a video child of the root.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.SetScoreResult;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("nls")
public class SetScoreResultParser extends XmlResponseParser {

	private static final String TAG = SetScoreResultParser.class
			.getCanonicalName();

	@Override
	protected final TypeMarker parseResult(XmlPullParser p)
			throws IOException, XmlPullParserException {
		SetScoreResult result = null;

		p.require(XmlPullParser.START_TAG, null, null);
		result = new SetScoreResult();
		String attributeName;
		String attributeValue;
		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("video".equals(tag)) {
				// Only attributes are read, and the element with its content then goes to
				// skipElement. If several video elements appear, later attribute values overwrite
				// earlier ones. A malformed number throws NumberFormatException out of the parse.
				int count = p.getAttributeCount();
				for (int i = 0; i < count; i++) {
					attributeName = p.getAttributeName(i);
					attributeValue = p.getAttributeValue(i);
					
					if ("id".equals(attributeName)) {
						result.videoId = Long.parseLong(attributeValue);
					} else if ("avg_score".equals(attributeName)) {
						result.avgScore = Float.parseFloat(attributeValue);
					} else if ("score_count".equals(attributeName)) {
						result.scoreCount = Integer.parseInt(attributeValue);
					}
				}
				
				skipElement(p);
			} else {
				skipElement(p);
			}
		}
		
		return result;
	}
}
