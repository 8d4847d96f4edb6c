/*
 * Lists one page of videos filtered by type, order, tag, area and year. On success it stores the
 * page in ContentCache and saves it through AppInitHelper. Either way it tells
 * VideoUtils.switchMirror whether the call worked, then broadcasts "get_video_cache" with the
 * filter values so receivers can match the request.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.VideoSearchResult;

public final class VideoSearchCacheTask extends BackgroundTask
{
	private int type;
	private int order;
	private int tag;
	private String year;
	private String area;
	private int page;

	public VideoSearchCacheTask(Context context, int type, int order, int tag, String area, String year, int page) {
		super(context);

		this.type = type;
		this.order = order;
		this.tag = tag;
		this.year = year;
		this.area = area;
		// A page of 0 is passed to the service as -1.
		this.page = page == 0 ? -1 : page;
	}

	@Override
	public void execute() {
		VideoSearchResult result;
		try {
			ApiService api = ApiService.getInstance();
			result = api.listVideos(type, order, tag, area, year, page);
		} catch (ServiceException e) {
			result = null;
		}
		// Called before the cache update, with true on success and false on a service error.
		VideoUtils.switchMirror(result != null);
		if (result != null) {
			// Cached under the full filter combination, so a later request that differs in any
			// filter is a separate entry.
			ContentCache.onVideosLoaded(type, order, tag, year, area, taskId, result);
			AppInitHelper.saveVideoResult(context, result);
		} else {
			ContentCache.cancelVideos(type, order, tag, year, area, taskId);
		}
		// Shared with SearchVideoTask. The page number is not echoed, so receivers only know which
		// filter set finished.
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_video_cache");
		intent.putExtra("success", result != null);
		intent.putExtra("type", type);
		intent.putExtra("order", order);
		intent.putExtra("tag", tag);
		intent.putExtra("year", year);
		intent.putExtra("area", area);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
