/*
 * Turns an XML categories response into a Categories object: the root's total_count child becomes
 * totalCount, and each category element inside a categories child becomes a CategoryItem with id,
 * name and imagePath. Unrecognised elements at any level go to skipElement, so the nested nextTag
 * loops stay in step with the element tree.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.Categories;
import com.sysato.kankan.service.types.Categories.CategoryItem;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CategoriesParser extends XmlResponseParser {
	
	private static final String TAG = CategoriesParser.class.getCanonicalName();
	
	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException {
		
		CategoryItem[] outCategories = null;
		
		parser.require(XmlPullParser.START_TAG, null, null);
		
		Categories categories = new Categories();
		
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			
			final String name = parser.getName();
			
			if ("total_count".equals(name)) {
				// nextText leaves the parser on this element's end tag, so the loop's next nextTag
				// moves to the following sibling; non-numeric text throws NumberFormatException.
				categories.totalCount = Integer.parseInt(parser.nextText());
				
			} else if ("categories".equals(name)) {
				parser.require(XmlPullParser.START_TAG, null, null);
				
				final ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
				
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					
					if ("category".equals(parser.getName())) {
						final CategoryItem category = new CategoryItem(); 
						
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							
							final String fieldName = parser.getName();
							
							if ("id".equals(fieldName)) {
								category.id = Integer.parseInt(parser.nextText());
								
							} else if ("name".equals(fieldName)) {
								category.name = parser.nextText();
								
							} else if ("image_path".equals(fieldName)) {
								category.imagePath = parser.nextText();
								
							} else {
								skipElement(parser);
							}
						}
						
						categoryList.add(category);
						
					} else {
						skipElement(parser);
					}
				}
				
				// A categories element with no category children leaves categories null instead of
				// a zero-length array; three category elements, for example, give an array of
				// length 3 in document order.
				outCategories = (categoryList.size() == 0) ? null : new CategoryItem[categoryList.size()];
				if (outCategories != null) {
					categoryList.toArray(outCategories);
				}
				categories.categories = outCategories;
				
			} else {
				skipElement(parser);
			}
		}
		
		return categories;
	}
}
