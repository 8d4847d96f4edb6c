/*
 * Reads an XML feedback response into a FeedbackList: each feedback element inside a feedbacks
 * child of the root is turned into a FeedbackInfo by parseFeedback, and the results are gathered
 * in document order. parseFeedback reads the type attribute and the reply, created_at and message
 * children, and skips everything else.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.kankan.service.types.FeedbackList.FeedbackInfo;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackListParser extends XmlResponseParser {
	private static final String TAG = FeedbackListParser.class.getCanonicalName();
	
	private static FeedbackInfo parseFeedback(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final FeedbackInfo feedback = new FeedbackInfo();
		
		// Attributes are read before the children, so a reply element, when present, overrides the
		// isReply value set from type.
		final int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			final String attrName = parser.getAttributeName(i);
			final String attrValue = parser.getAttributeValue(i);
			
			if ("type".equals(attrName)) {
				// Only the exact string -1 marks a reply here; any other type value, such as 1 or
				// an empty string, sets isReply false.
				feedback.isReply = attrValue.equals("-1");
			}
		}
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String fieldName = parser.getName();
			if ("reply".equals(fieldName)) {
				// Boolean.parseBoolean yields true only for "true" in any letter case, so text
				// like 1 or yes gives false.
				feedback.isReply = Boolean.parseBoolean(parser.nextText());
				
			} else if ("created_at".equals(fieldName)) {
				feedback.createdAt = parser.nextText();
				
			} else if ("message".equals(fieldName)) {
				feedback.message = parser.nextText();
				
			} else {
				skipElement(parser);
			}
		}
		
		return feedback;
	}
	
	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final FeedbackList feedbackList = new FeedbackList();
		final ArrayList<FeedbackInfo> feedbacks = new ArrayList<FeedbackInfo>();
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();
			if ("feedbacks".equals(name)) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					if ("feedback".equals(parser.getName())) {
						// Returns on the feedback's end tag, keeping this loop at the feedbacks
						// level.
						final FeedbackInfo feedback = parseFeedback(parser);
						feedbacks.add(feedback);
						
					} else {
						skipElement(parser);
					}
				}
				
			} else {
				skipElement(parser);
			}
		}
		
		// No feedback elements leaves feedbacks null rather than a zero-length array.
		if (feedbacks.size() > 0) {
			feedbackList.feedbacks = new FeedbackInfo[feedbacks.size()];
			feedbacks.toArray(feedbackList.feedbacks);
		}
		
		return feedbackList;
	}

}
