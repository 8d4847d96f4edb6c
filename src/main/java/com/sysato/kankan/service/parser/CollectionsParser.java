package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.service.types.Collections.Collection;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollectionsParser extends XmlResponseParser {
	
	private static final String TAG = CollectionsParser.class.getCanonicalName();
	
	/**
	 * Expects the parser on a collection start tag.
	 */
	private static Collection parseCollection(XmlPullParser parser) throws IOException, XmlPullParserException {
		
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final Collection collection = new Collection();
		
		final ArrayList<String> imageUrls = new ArrayList<String>();
		final ArrayList<String> clickUrls = new ArrayList<String>();
		
		// An id attribute sets the id. An id child element is read later, so it overrides the
		// attribute. A non-numeric value in either place throws NumberFormatException.
		final int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			final String attrName = parser.getAttributeName(i);
			final String attrValue = parser.getAttributeValue(i);
			if ("id".equals(attrName)) {
				collection.id = Integer.parseInt(attrValue);
			}
		}
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();
			if ("id".equals(name)) {
				collection.id = Integer.parseInt(parser.nextText());
				
			} else if ("name".equals(name)) {
				collection.title = parser.nextText();
				
			} else if ("images".equals(name)) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					if ("image".equals(parser.getName())) {
						final int attrCount = parser.getAttributeCount();
						for (int j = 0; j < attrCount; j++) {
							final String attrName = parser.getAttributeName(j);
							final String attrValue = parser.getAttributeValue(j);
							if ("url".equals(attrName)) {
								// Every url attribute goes to imageUrls and every click_url to
								// clickUrls, in document order. For an image that lacks one of them,
								// the two lists no longer pair up by index.
								imageUrls.add(attrValue);
							} else if ("click_url".equals(attrName)) {
								clickUrls.add(attrValue);
							} 
						}
						
						// step past the image element
						parser.next();
					} else {
						skipElement(parser);
					}
				}
				
			} else {
				skipElement(parser);
			}
		}
		
		// Empty lists leave imageUrls and clickUrls null rather than zero-length.
		if (! imageUrls.isEmpty()) {
			collection.imageUrls = new String[imageUrls.size()];
			imageUrls.toArray(collection.imageUrls);
		}
		
		if (! clickUrls.isEmpty()) {
			collection.clickUrls = new String[clickUrls.size()];
			clickUrls.toArray(collection.clickUrls);
		}
		
		return collection;
	}

	/**
	 * Reads collections/collection into an array. The array stays null when there are none.
	 */
	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException {
		
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final Collections collections = new Collections();
		final ArrayList<Collection> collectionList = new ArrayList<Collection>();
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();
			if ("collections".equals(name)) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					if ("collection".equals(parser.getName())) {
						final Collection collection = parseCollection(parser);
						collectionList.add(collection);
						
					} else {
						skipElement(parser);
					}
				}
				
			} else {
				skipElement(parser);
			}
		}
		
		if (! collectionList.isEmpty()) {
			collections.collections = new Collection[collectionList.size()];
			collectionList.toArray(collections.collections);
		}
		
		return collections;
	}
}
