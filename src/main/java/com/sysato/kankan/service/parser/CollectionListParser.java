/*
 * Builds a CollectionList from an XML response nested as root, collection, items, item, turning
 * each item element into a CollectionItem. parseResult walks the outer levels and
 * parseCollectionItem reads one item's children; it starts on the item's start tag and returns on
 * its end tag. Items from every collection element go into one flat list in document order.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.service.types.CollectionList.CollectionItem;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollectionListParser extends XmlResponseParser {
	
	private static final String TAG = CollectionListParser.class.getCanonicalName();
	
	/**
	 * Reads the title, image, detail_url, play_url, line1 and line2 children of one item element;
	 * other children are skipped.
	 */
	private static CollectionItem parseCollectionItem(final XmlPullParser parser) 
			throws IOException, XmlPullParserException {
		
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final CollectionItem item = new CollectionItem();
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();
			if ("title".equals(name)) {
				item.title = parser.nextText();
				
			} else if ("image".equals(name)) {
				item.image = parser.nextText();
				
			} else if ("detail_url".equals(name)) {
				item.detailUrl = parser.nextText();
				
			} else if ("play_url".equals(name)) {
				item.playUrl = parser.nextText();
				
			} else if ("line1".equals(name)) {
				// Attributes are readable only while the parser is on the start tag, so the type
				// attribute is read before nextText moves to the end tag; for example <line1
				// type="2">text</line1> sets line1Type to 2 and line1 to "text". A non-numeric
				// type throws NumberFormatException.
				final int count = parser.getAttributeCount();
				for (int i = 0; i < count; i++) {
					final String attrName = parser.getAttributeName(i);
					final String attrValue = parser.getAttributeValue(i);
					if ("type".equals(attrName)) {
						item.line1Type = Integer.parseInt(attrValue);
					}
				}
				item.line1 = parser.nextText();
				
			} else if ("line2".equals(name)) {
				final int count = parser.getAttributeCount();
				for (int i = 0; i < count; i++) {
					final String attrName = parser.getAttributeName(i);
					final String attrValue = parser.getAttributeValue(i);
					if ("type".equals(attrName)) {
						item.line2Type = Integer.parseInt(attrValue);
					}
				}
				item.line2 = parser.nextText();
				
			} else {
				skipElement(parser);
			}
		}
		
		return item;
	}

	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		
		final CollectionList collectionList = new CollectionList();
		final ArrayList<CollectionItem> items = new ArrayList<CollectionItem>();
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();
			if ("collection".equals(name)) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					if ("items".equals(parser.getName())) {
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							if ("item".equals(parser.getName())) {
								// Returns on the item's end tag, so this loop's nextTag moves on
								// to the next sibling.
								final CollectionItem item = parseCollectionItem(parser);
								items.add(item);
							} else {
								skipElement(parser);
							}
						}
						
					} else {
						skipElement(parser);
					}
				}
				
			} else {
				skipElement(parser);
			}
		}
		
		// With no item elements anywhere, items stays null rather than a zero-length array.
		if (items.size() > 0) {
			collectionList.items = new CollectionItem[items.size()];
			items.toArray(collectionList.items);
		}
		
		return collectionList;
	}
}
