/*
 * Parses an XML list whose entries use a caller-chosen element name into a FilterList, reading
 * each entry's id attribute as the integer value and its text as the label.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.FilterList.FilterItem;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FilterListParser extends XmlResponseParser {
	
	private static final String TAG = FilterListParser.class.getCanonicalName();
	
	/**
	 * Name of the root's child elements treated as entries; other children are skipped.
	 */
	private String itemTag;
	
	public FilterListParser(final String itemTag) {
		this.itemTag = itemTag;
	}

	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		
		parser.require(XmlPullParser.START_TAG, null, null);
		
		FilterList filterList = null;
		
		// A null or empty itemTag returns null without reading past the root start tag.
		if (itemTag != null && itemTag.length() > 0) {
			
			filterList = new FilterList();
			final java.util.ArrayList<FilterItem> items = new java.util.ArrayList<FilterItem>();
			
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				
				final String name = parser.getName();
				
				if (itemTag.equals(name)) {
					
					final FilterItem item = new FilterItem();
					
					final int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						final String attrName = parser.getAttributeName(i);
						final String attrValue = parser.getAttributeValue(i);
						
						if ("id".equals(attrName)) {
							item.value = Integer.parseInt(attrValue);
						}
					}
					
					// Read after the attributes, since nextText moves off the start tag; with
					// itemTag x, <x id="4">Drama</x> gives value 4 and label Drama. An entry that
					// holds child elements makes nextText throw XmlPullParserException.
					item.label = parser.nextText();
					
					items.add(item);
					
				} else {
					skipElement(parser);
				}
			}
			
			if (items.size() > 0) {
				filterList.items = new FilterItem[items.size()];
				items.toArray(filterList.items);
			}
		}
		
		return filterList;
	}
}
