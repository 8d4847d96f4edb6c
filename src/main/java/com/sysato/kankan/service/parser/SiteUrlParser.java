/*
 * Collects the text of every url child of the root into a VideoSite.Site, skipping other elements.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.TypeMarker;
import com.sysato.kankan.service.types.VideoSite;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SiteUrlParser extends XmlResponseParser {
  private static final String logTag = SiteUrlParser.class
      .getCanonicalName();

  @Override
  protected final TypeMarker parseResult(XmlPullParser parser)
    throws IOException, XmlPullParserException
  {
    VideoSite.Site site = null;
    parser.require(XmlPullParser.START_TAG, null, null);
    ArrayList urls = new ArrayList();
    while (parser.nextTag() != XmlPullParser.END_TAG) {
      String tag = parser.getName();
      if ("url".equals(tag))
        urls.add(parser.nextText());
      else {
        skipElement(parser);
      }
    }
    // Returns null, not an empty Site, when the root has no url children, so callers must check
    // for null; only urls is set on the Site.
    if (urls.size() > 0) {
      site = new VideoSite.Site();
      site.urls = new String[urls.size()];
      urls.toArray(site.urls);
    }
    return site;
  }
}
