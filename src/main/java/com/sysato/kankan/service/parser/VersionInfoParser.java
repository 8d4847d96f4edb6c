/*
 * Reads an XML version-check response into a VersionInfo, taking the version code, version name,
 * download URL, release notes and force-update flag from child elements of the root and skipping
 * the rest.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.VersionInfo;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("nls")
public class VersionInfoParser extends XmlResponseParser {

	private static final String TAG = VersionInfoParser.class.getCanonicalName();

	@Override
	protected final TypeMarker parseResult(XmlPullParser p)
			throws IOException, XmlPullParserException {

		VersionInfo item = null;
		p.require(XmlPullParser.START_TAG, null, null);
		item = new VersionInfo();

		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("versioncode".equals(tag)) {
				// A versioncode that is not numeric throws NumberFormatException, and forceupdate
				// is true only when its text is "true" in any letter case.
				item.versionCode = Integer.parseInt(p.nextText());
			} else if ("version".equals(tag)) {
				item.version = p.nextText();
			} else if ("downurl".equals(tag)) {
				item.downloadUrl = p.nextText();
			} else if ("whatisnew".equals(tag)) {
				item.whatsNew = p.nextText();
			} else if ("forceupdate".equals(tag)) {
				item.forceUpdate = Boolean.parseBoolean(p.nextText());
			} else {
				skipElement(p);
			}
		}
		
		return item;
	}
}
