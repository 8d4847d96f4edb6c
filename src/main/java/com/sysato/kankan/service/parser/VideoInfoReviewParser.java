/*
 * Adds reviews to a VideoInfo supplied at construction: each review child of the XML root is read
 * by parseReview into a DoubanReview, and the array of all of them is stored on that VideoInfo,
 * which parseResult then returns.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.TypeMarker;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoInfo.DoubanReview;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoInfoReviewParser extends XmlResponseParser {
	
	private static final String TAG = VideoInfoReviewParser.class.getCanonicalName();
	
	/**
	 * Target filled by parseResult; a null info makes parseResult return null without reading the
	 * parser.
	 */
	private VideoInfo info;
	
	private static DoubanReview parseReview(final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final DoubanReview review = new DoubanReview();
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();
			if ("id".equals(name)) {
				review.id = Integer.parseInt(parser.nextText());
				
			} else if ("author_icon".equals(name)) {
				review.authorIcon = parser.nextText();
				
			} else if ("author_name".equals(name)) {
				review.authorName = parser.nextText();
				
			} else if ("update_at".equals(name)) {
				review.updateAt = parser.nextText();
				
			} else if ("rating".equals(name)) {
				final String rating = parser.nextText();
				
				// An empty rating element gives 0 instead of letting Integer.parseInt fail on an
				// empty string; non-numeric text still throws NumberFormatException.
				if (rating != null && rating.length() > 0) {
					review.rating = Integer.parseInt(rating);
				} else {
					review.rating = 0;
				}
				
			} else if ("title".equals(name)) {
				review.title = parser.nextText();
				
			} else if ("summary".equals(name)) {
				review.summary = parser.nextText();
				
			} else {
				skipElement(parser);
			}
		}
		
		return review;
	}
	
	public VideoInfoReviewParser(final VideoInfo info) {
		this.info = info;
	}
	
	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (info == null) {
			return null;
		}
		
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final ArrayList<DoubanReview> reviews = new ArrayList<DoubanReview>();
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			if ("review".equals(parser.getName())) {
				// Returns on the review's end tag, so the loop continues with the next sibling.
				final DoubanReview review = parseReview(parser);
				reviews.add(review);
			
			} else {
				skipElement(parser);
			}
		}
		
		// Unlike the other list parsers here, reviews is always assigned, as a zero-length array
		// when no review elements are present, replacing any earlier value.
		info.reviews = new DoubanReview[reviews.size()];
		reviews.toArray(info.reviews);
		
		return info;
	}
}
