/*
 * Builds a RecommendationList from an XML response whose root holds a Title element and any number
 * of Application elements, each read by parseRecommendation into a RecommendationInfo with name,
 * description, image, intent and url. Children are matched by exact, case-sensitive names, so the
 * capitalised root children and the lower-case fields inside each Application must appear as
 * written here.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankan.service.types.RecommendationList.RecommendationInfo;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommendationListParser extends XmlResponseParser {
	private static final String TAG = RecommendationListParser.class.getCanonicalName();
	
	/**
	 * Called on an Application start tag and returns on its end tag, leaving parseResult's loop
	 * ready for the next sibling.
	 */
	private static RecommendationInfo parseRecommendation(final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final RecommendationInfo recommendation = new RecommendationInfo();
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();
			if ("name".equals(name)) {
				recommendation.name = parser.nextText();
				
			} else if ("description".equals(name)) {
				recommendation.description = parser.nextText();
				
			} else if ("image".equals(name)) {
				recommendation.image = parser.nextText();
				
			} else if ("intent".equals(name)) {
				recommendation.intent = parser.nextText();
				
			} else if ("url".equals(name)) {
				recommendation.url = parser.nextText();
				
			} else {
				skipElement(parser);
			}
		}
		
		return recommendation;
	}
	
	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final RecommendationList recommendations = new RecommendationList();
		final ArrayList<RecommendationInfo> applications = new ArrayList<RecommendationInfo>();
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();
			if ("Title".equals(name)) {
				// A second Title element replaces the first.
				recommendations.title = parser.nextText();
				
			} else if ("Application".equals(name)) {
				final RecommendationInfo application = parseRecommendation(parser);
				
				applications.add(application);
				
			} else {
				skipElement(parser);
			}
		}
		
		// Without Application elements, applications stays null rather than a zero-length array.
		if (applications.size() > 0) {
			recommendations.applications = new RecommendationInfo[applications.size()];
			applications.toArray(recommendations.applications);
		}
		
		return recommendations;
	}

}
