/*
 * Reads an app list reply into an AppResult. Each item child of the root becomes an AppInfo with
 * image and URL text plus size and portrait and landscape position numbers; other elements are
 * skipped at both levels.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.AppInfo;
import com.sysato.kankan.service.types.AppResult;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppParser extends XmlResponseParser {
  private static final String logTag = AppParser.class.getCanonicalName();

  /**
   * Reads one item and returns on its end tag. Numeric children go through Integer.parseInt, so a
   * value like "12px" or one padded with spaces fails the whole reply with ResponseParseException.
   */
  private static AppInfo parseApp(XmlPullParser parser) throws IOException, XmlPullParserException {
	  parser.require(XmlPullParser.START_TAG, null, null);
	  AppInfo appInfo = new AppInfo();
	  while (true) {
		  // nextTag rejects non-whitespace text between children by throwing
		  // XmlPullParserException, which parse turns into ResponseParseException.
		  if (parser.nextTag() == XmlPullParser.END_TAG) {
			  return appInfo;
	       }
	       if ("image".equals(parser.getName())) {
	    	   appInfo.setImage(parser.nextText());
	       } else if ("url".equals(parser.getName())) {
	    	   appInfo.setUrl(parser.nextText());
	       } else  if ("width".equals(parser.getName())){
	    	   // A width child of "320" gives 320; nextText reads the text and leaves the parser
	    	   // on the width end tag.
	    	   appInfo.setWidth(Integer.parseInt(parser.nextText()));
	       }else  if ("height".equals(parser.getName())){
	    	   appInfo.setHeight(Integer.parseInt(parser.nextText()));
	       }else  if ("x_portrait".equals(parser.getName())){
	    	   appInfo.setXPortrait(Integer.parseInt(parser.nextText()));
	       }else  if ("y_portrait".equals(parser.getName())){
	    	   appInfo.setYPortrait(Integer.parseInt(parser.nextText()));
	       }else  if ("x_landscape".equals(parser.getName())){
	    	   appInfo.setXLandscape(Integer.parseInt(parser.nextText()));
	       }else  if ("y_landscape".equals(parser.getName())){
	    	   appInfo.setYLandscape(Integer.parseInt(parser.nextText()));
	       }else {
	    	   skipElement(parser);
	       }
	    }
  } 


  @Override
  protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException
  {
	  // The parser must start on the root start tag, where XmlResponseParser.parse leaves it; the
	  // loop ends at the root's end tag.
	  parser.require(XmlPullParser.START_TAG, null, null);
	  AppResult appResult = new AppResult();
	  ArrayList apps = new ArrayList();
	  while (true) {
		  if (parser.nextTag() == XmlPullParser.END_TAG) {	
			  break;
	       }
			if ("item".equals(parser.getName())) {
				apps.add(parseApp(parser));
			} else {
				skipElement(parser);
			}
	    }
	    // Items keep document order, and with none the array is empty rather than null.
	    appResult.setApps((AppInfo[])apps.toArray(new AppInfo[apps.size()]));
	    return appResult;
  }
}
