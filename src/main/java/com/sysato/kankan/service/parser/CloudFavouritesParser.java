package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.CloudFavouritesType;
import com.sysato.kankan.service.types.JsonType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the data value of a cloud favourites response into an array of items with video_id,
 * is_deleted and updated_at.
 */
public class CloudFavouritesParser extends JsonObjectParser {
	
	private static final String TAG20 = CloudFavouritesParser.class.getCanonicalName();

	@Override
	protected final boolean readField(a.b.a.h parser, JsonType outJsonObject,
			String fieldName) {
		// Returning false makes JsonObjectParser skip every field it does not handle itself.
		return false;
	}

	@Override
	protected final JsonType createType() {
		return new CloudFavouritesType();
	}

	@Override
	protected final void readData(a.b.a.h parser, JsonType outJsonObject)
			throws IOException {
		final CloudFavouritesType type = (CloudFavouritesType) outJsonObject;
		
		final ArrayList<CloudFavouritesType.CloudFavouritesItem> items = 
				new ArrayList<CloudFavouritesType.CloudFavouritesItem>();
		
		while (parser.a() != a.b.a.l.END_ARRAY) {
			final CloudFavouritesType.CloudFavouritesItem item = new CloudFavouritesType.CloudFavouritesItem();
			
			while (parser.a() != a.b.a.l.END_OBJECT) {
				final String fieldName = parser.d();
				
				if ("video_id".equals(fieldName)) {
					
					parser.b();
					item.videoId = parser.f();
					
				} else if ("is_deleted".equals(fieldName)) {
					
					parser.b();
					item.isDeleted = parser.f();
					
				} else if ("updated_at".equals(fieldName)) {
					
					parser.b();
					// A non-numeric updated_at throws NumberFormatException.
					item.updatedAt = Long.parseLong(parser.f());
					
				}
			}
			
			items.add(item);
		}
		
		// Unlike the XML parsers, an empty list gives a zero-length array, not null.
		final CloudFavouritesType.CloudFavouritesItem[] itemArray = 
				new CloudFavouritesType.CloudFavouritesItem[items.size()];
		items.toArray(itemArray);
		type.items = itemArray;
	}
}
