/*
 * Reads a site list reply into a VideoSite. Children of the root whose name equals the tag given
 * to the constructor become Site entries built from their attributes and their url and script
 * children. client_request children become ClientRequest entries, and other elements are skipped.
 * With a null tag nothing is read and the result is null.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.TypeMarker;
import com.sysato.kankan.service.types.VideoSite;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoSiteParser extends XmlResponseParser {
  private static final String logTag = VideoSiteParser.class.getCanonicalName();
  /**
   * Element name that marks one site; null makes parseResult return null.
   */
  private String siteTag;

  public VideoSiteParser(String tag) {
    this.siteTag = tag;
  }

  @Override
  protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    ArrayList sites = null;
    ArrayList clientRequests = null;
    if (this.siteTag != null) {
      parser.require(XmlPullParser.START_TAG, null, null);
      sites = new ArrayList();
      clientRequests = new ArrayList();
      while (parser.nextTag() != XmlPullParser.END_TAG) {
        VideoSite.Site site;
        String tag = parser.getName();
        if (siteTag.equals(tag)) { // parse site
        	// Attributes are read before descending, while the parser is still on the site start
        	// tag. Unlisted attributes are ignored, and a missing one leaves its field at the Site
        	// default.
        	int count = parser.getAttributeCount();
          site  = new VideoSite.Site();
          for (int j=0; j<count; j++) {
        	  if ("type".equals(parser.getAttributeName(j))) {
        		  site.type = parser.getAttributeValue(j);
            } else if ("definition".equals(parser.getAttributeName(j))) {
            	site.definition = parser.getAttributeValue(j);
            } else if ("logo".equals(parser.getAttributeName(j))) {
            	site.logo = parser.getAttributeValue(j);
            } else if ("name".equals(parser.getAttributeName(j))) {
            	site.name = parser.getAttributeValue(j);
            } else if ("downloadable".equals(parser.getAttributeName(j))) {
            	// Any non-zero integer means true, so "2" gives true and "0" gives false. A
            	// non-numeric value throws NumberFormatException, which parse reports as
            	// ResponseParseException.
            	site.downloadable = Integer.parseInt(parser.getAttributeValue(j))  != 0;
            } else if ("pausable".equals(parser.getAttributeName(j))) {
            	site.pausable = Integer.parseInt(parser.getAttributeValue(j)) != 0;
            }
          }
          ArrayList urls = new ArrayList();
          // The inner loop ends on the site's own end tag, so the outer nextTag goes on to the
          // next sibling.
          while (parser.nextTag() != XmlPullParser.END_TAG) {
        	  String childTag = parser.getName();
        	  if ("url".equals(childTag)) {
        		  String url = parser.nextText();
                urls.add(url);
              } else if ("script".equals(childTag)) { 
                site.script = parser.nextText();
              } else {
                skipElement(parser);
              }
          }
          // urls is assigned only when at least one url child exists; otherwise site.urls is left
          // unset.
          if (!urls.isEmpty()) {
            site.urls = new String[urls.size()];
            urls.toArray(site.urls);
          }
          sites.add(site);
        } else if ("client_request".equals(tag)) {
          VideoSite.ClientRequest request;
          request = new VideoSite.ClientRequest();
          // A repeated child overwrites the earlier value, so the last request_url, post_to or
          // extra_data wins.
          while (parser.nextTag() != XmlPullParser.END_TAG) {
        	  String childTag = parser.getName();
            if ("request_url".equals(childTag)) {
              request.requestUrl = parser.nextText();
            } else if ("post_to".equals(childTag)) {
              request.postTo = parser.nextText();
            } else if ("extra_data".equals(childTag)) {
            	request.extraData = parser.nextText();
            } else {
              skipElement(parser);
            }
          }
          clientRequests.add(request);
        } else {
          skipElement(parser);
        }
      }
    }
    VideoSite videoSite = null;
    // sites is non-null exactly when siteTag was set, so a tagged parse always yields a VideoSite,
    // with empty arrays when no matching children appear.
    if (sites != null) {
      videoSite = new VideoSite();
      videoSite.sites = new VideoSite.Site[sites.size()];
      sites.toArray(videoSite.sites);
      videoSite.clientRequests = new VideoSite.ClientRequest[clientRequests.size()];
      clientRequests.toArray(videoSite.clientRequests);
    }
    return videoSite;
  }
}
