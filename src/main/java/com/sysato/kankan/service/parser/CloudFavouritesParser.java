/*
 * Parses a JSON response whose data value is an array of favourite records into a
 * CloudFavouritesType holding one CloudFavouritesItem per array element. The envelope fields such
 * as status and message are read by JsonObjectParser.parseObject, which calls readData once the
 * parser sits on a non-null data value.
 */
package com.sysato.kankan.service.parser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.sysato.kankan.service.types.CloudFavouritesType;
import com.sysato.kankan.service.types.JsonType;

import java.io.IOException;
import java.util.ArrayList;

public class CloudFavouritesParser extends JsonObjectParser {
	
	private static final String TAG = CloudFavouritesParser.class.getCanonicalName();

	@Override
	protected final boolean readField(JsonParser parser, JsonType outJsonObject,
			String fieldName) {
		// Returning false makes parseObject skip the value of any envelope field it does not
		// handle itself.
		return false;
	}

	@Override
	protected final JsonType createType() {
		return new CloudFavouritesType();
	}

	@Override
	protected final void readData(JsonParser parser, JsonType outJsonObject)
			throws IOException {
		final CloudFavouritesType type = (CloudFavouritesType) outJsonObject;
		
		final ArrayList<CloudFavouritesType.CloudFavouritesItem> items = 
				new ArrayList<CloudFavouritesType.CloudFavouritesItem>();
		
		// Each pass starts on an element's START_OBJECT, and the loop ends on the array's
		// END_ARRAY, the last token of the data value.
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			final CloudFavouritesType.CloudFavouritesItem item = new CloudFavouritesType.CloudFavouritesItem();
			
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				final String fieldName = parser.getCurrentName();
				
				if ("video_id".equals(fieldName)) {
					
					parser.nextValue();
					item.videoId = parser.getText();
					
				} else if ("is_deleted".equals(fieldName)) {
					
					parser.nextValue();
					item.isDeleted = parser.getText();
					
				} else if ("updated_at".equals(fieldName)) {
					
					parser.nextValue();
					// The updated_at text must parse as a long, or NumberFormatException is
					// thrown.
					item.updatedAt = Long.parseLong(parser.getText());
					
				}
			}
			
			items.add(item);
		}
		
		final CloudFavouritesType.CloudFavouritesItem[] itemArray = 
				new CloudFavouritesType.CloudFavouritesItem[items.size()];
		items.toArray(itemArray);
		type.items = itemArray;
	}
}
