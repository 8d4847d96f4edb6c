/*
 * Reads a single XML result, whose outcome is the root's status attribute, into a PostResult, then
 * skips the root's content.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.PostResult;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PostResultParser extends XmlResponseParser {
	
	private static final String TAG = PostResultParser.class.getCanonicalName(); 

	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException {
		
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final PostResult postResult = new PostResult();
		
		final int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			final String attrName = parser.getAttributeName(i);
			final String attrValue = parser.getAttributeValue(i);
			
			if ("status".equals(attrName)) {
				// The match ignores case, so SUCCESS or Success also count; any other value gives
				// false, and without a status attribute success keeps its default.
				postResult.success = "success".equalsIgnoreCase(attrValue);
			}
		}
		
		skipElement(parser);
		
		return postResult;
	}
}
