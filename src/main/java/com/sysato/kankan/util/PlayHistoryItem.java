/*
 * A plain mutable record of one play-history entry, holding no logic of its own.
 */
package com.sysato.kankan.util;

import com.sysato.kankan.service.types.VideoInfo;

public final class PlayHistoryItem {
	public VideoInfo video;
	public long lastPlayDate;
	public int videoId;
	public int episodeId;
	public int index;
	public int count;
	public int status;
	public String siteType;
	public int position;
	public int segmentPosition;
}
