/*
 * Reads an ad list reply into an AdResult. Each ad child of the root becomes an AdInfo with its id
 * attribute plus file path and click URL text, and any other element is skipped.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.AdInfo;
import com.sysato.kankan.service.types.AdResult;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdParser extends XmlResponseParser {
  private static final String logTag = AdParser.class
      .getCanonicalName();

  /**
   * Called with the parser on an ad start tag; returns with it on the matching end tag, which lets
   * parseResult continue with the next sibling.
   */
  private static AdInfo parseAd(XmlPullParser parser)
  throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		AdInfo adInfo = new AdInfo();
	  	int count = parser.getAttributeCount();
		// Only the first id attribute is used, and without one setId is never called. A
		// non-numeric id ends the whole parse with ResponseParseException.
		for (int i = 0; i < count; i++) {
			if ("id".equals(parser.getAttributeName(i))) {
				adInfo.setId(Integer.parseInt(parser.getAttributeValue(i)));
				break;
		 	}
		}
		while (true) {
			if (parser.nextTag() == XmlPullParser.END_TAG) {
				return adInfo;
 			}
			if ("file_path".equals(parser.getName())) {
				// nextText leaves the parser on the child's end tag, so the next nextTag moves to
				// the following sibling.
				adInfo.setFilePath(parser.nextText());
			}else if ("click_url".equals(parser.getName())) {
				adInfo.setClickUrl(parser.nextText());
			} else {
				skipElement(parser);
			}
		}
  }

  @Override
  protected final TypeMarker parseResult(XmlPullParser parser)
  throws IOException, XmlPullParserException{
		  	parser.require(XmlPullParser.START_TAG, null, null);
			AdResult adResult = new AdResult();
			ArrayList ads = new ArrayList();
		  	
			while (true) {		
				if (parser.nextTag() == XmlPullParser.END_TAG) {	
					break;
				}
				if ("ad".equals(parser.getName())) {
					ads.add(parseAd(parser));
				
				} else {
					skipElement(parser);
				}
			}
			// With no ad children the result holds an empty array, not null.
			adResult.setAds((AdInfo[]) ads.toArray(new AdInfo[ads.size()]));
		    return adResult; 
  }
}
