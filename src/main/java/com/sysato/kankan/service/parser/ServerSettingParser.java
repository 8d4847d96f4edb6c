/*
 * Reads an XML server-settings response into a ServerSetting. parseResult walks the root's
 * children: it turns the five flag elements into booleans, collects device names inline and passes
 * a Priorities element to parsePriorities, which calls parseSources once for each Priority. Each
 * helper starts on a START_TAG and returns with the parser on that element's END_TAG, so the
 * caller's nextTag loop can carry on. Unknown elements at every level go to skipElement.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.ServerSetting;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("nls")
public class ServerSettingParser extends XmlResponseParser {
	
	private static final String TAG = ServerSettingParser.class
			.getCanonicalName();

	/**
	 * Returns one String[] per Priority child, in document order, or null when there is none. A
	 * Priority with no source child adds a null entry, so
	 * <Priority><source>a</source><source>b</source></Priority><Priority/> gives {{"a","b"},
	 * null}.
	 */
	private static String[][] parsePriorities(XmlPullParser p)
			throws IOException, XmlPullParserException {

		p.require(XmlPullParser.START_TAG, null, null);
		String[][] result = null;
		ArrayList<String[]> items = new ArrayList<String[]>();
		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("Priority".equals(tag)) {
				items.add(parseSources(p));
			} else {
				skipElement(p);
			}
		}

		if (items.size() != 0) {
			result = items.toArray(new String[items.size()][]);
		}

		return result;
	}

	/**
	 * Collects the text of each source child in order, and returns null rather than an empty array
	 * when there is none.
	 */
	private static String[] parseSources(XmlPullParser p) throws IOException,
			XmlPullParserException {

		p.require(XmlPullParser.START_TAG, null, null);
		String[] result = null;
		ArrayList<String> items = new ArrayList<String>();
		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("source".equals(tag)) {
				items.add(p.nextText());
			} else {
				skipElement(p);
			}
		}

		if (items.size() != 0) {
			result = items.toArray(new String[items.size()]);
		}

		return result;
	}

	@Override
	protected final TypeMarker parseResult(XmlPullParser p) throws IOException,
			XmlPullParserException {

		p.require(XmlPullParser.START_TAG, null, null);
		ServerSetting setting = new ServerSetting();
		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("hasAd".equals(tag)) {
				// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
				// text, including "1" or "yes", sets the flag to false.
				setting.hasAd = Boolean.parseBoolean(p.nextText());
			} else if ("hasImageAd".equals(tag)) {
				setting.hasImageAd = Boolean.parseBoolean(p.nextText());
			} else if ("hasExternalPlayer".equals(tag)) {
				setting.hasExternalPlayer = Boolean.parseBoolean(p.nextText());
			} else if ("fromMarket".equals(tag)) {
				setting.fromMarket = Boolean.parseBoolean(p.nextText());
			} else if ("showLogo".equals(tag)) {
				setting.showLogo = Boolean.parseBoolean(p.nextText());
			} else if ("NoAdDevices".equals(tag)) {
				p.require(XmlPullParser.START_TAG, null, null);
				ArrayList<String> devices = new ArrayList<String>();
				while (p.nextTag() != XmlPullParser.END_TAG) {
					String tag2 = p.getName();
					if ("device".equals(tag2)) {
						devices.add(p.nextText());
					} else {
						skipElement(p);
					}
				}

				// A NoAdDevices element with no device child leaves noAdDevices null rather than an
				// empty array.
				if (devices.size() == 0) {
					setting.noAdDevices = null;
				} else
					setting.noAdDevices = devices.toArray(new String[devices.size()]);
			} else if ("Priorities".equals(tag)) {
				setting.sourcePriorities = parsePriorities(p);
			} else {
				skipElement(p);
			}
		}

		return setting;
	}
}
