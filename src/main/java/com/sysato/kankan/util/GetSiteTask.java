/*
 * Resolves the playable sites for one episode of a video on a background thread. It calls
 * VideoSiteCache.requestSite directly, so the in-memory lookup is skipped. A usable result is
 * written to both VideoSiteCache and ContentCache before the "get_site_finish" broadcast.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSite;

public final class GetSiteTask extends BackgroundTask
{
	private VideoInfo videoInfo;
	private int episodeId;
	/**
	 * Passed to requestSite as its ignoreCache argument.
	 */
	private boolean forceRefresh;

	public GetSiteTask(Context context, VideoInfo video, int index, boolean ignoreCache) {
		super(context);
		this.videoInfo = video;
		this.episodeId = index;
		this.forceRefresh = ignoreCache;
	}

	@Override
	public void execute() {
		VideoSite site = VideoSiteCache.requestSite(context, videoInfo, episodeId, forceRefresh);
		// Success requires at least one site entry; a response with an empty sites array is
		// neither cached nor reported as success.
		boolean valid = (site != null && site.sites != null && site.sites.length > 0);
		if (valid)
		{
			VideoSiteCache.cacheSite(site, videoInfo.id, episodeId);
		}		
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_site_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		bundle.putBoolean("success", valid);
		if (valid)
		{
			ContentCache.cacheVideoInfo(videoInfo);
		}		
		// videoInfo must not be null, since its id is read here on every outcome.
		bundle.putInt("video_id", videoInfo.id);
		bundle.putInt("episode_id", episodeId);
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
