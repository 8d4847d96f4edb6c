/*
 * Reads an XML search response into a VideoSearchResult: each video inside videos goes through
 * VideoInfoParser.parseVideo, and total_count gives the total.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.TypeMarker;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSearchResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("nls")
public class VideoSearchResultParser extends XmlResponseParser {

	private static final String TAG = VideoSearchResultParser.class
			.getCanonicalName();

	@Override
	protected final TypeMarker parseResult(XmlPullParser p)
			throws IOException, XmlPullParserException {

		p.require(XmlPullParser.START_TAG, null, null);
		VideoSearchResult videoSearchResult = new VideoSearchResult();

		// One list serves every videos element, so several such elements merge into a single
		// array. When no video is found, videos is an empty array, never null.
		ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("videos".equals(tag)) {
				// The outer nextTag has already placed the parser on the videos START_TAG, and
				// this loop stops on its END_TAG.
				while (p.nextTag() != XmlPullParser.END_TAG) {
					if ("video".equals(p.getName())) {
						videos.add(VideoInfoParser.parseVideo(p));
					} else {
						skipElement(p);
					}
				}
			} else if ("total_count".equals(tag)) {
				videoSearchResult.total = Integer.parseInt(p.nextText());
			} else {
				skipElement(p);
			}
		}

		videoSearchResult.videos = videos.toArray(new VideoInfo[videos.size()]);
		return videoSearchResult;
	}
}
