/*
 * Loads the videos of one category in the background and updates ContentCache before it
 * broadcasts. On success the cache is filled and the list is also handed to AppInitHelper. On
 * failure the pending entry is cancelled. The broadcast names the category, not the task.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.VideoSearchResult;

final class VideoCacheTask extends BackgroundTask {
	private int category;

	public VideoCacheTask(Context context, int categoryId) {
		super(context);
		this.category = categoryId;
	}

	@Override
	public void execute() {
		VideoSearchResult videoList = null;
		try {
			videoList = ApiService.getInstance().getCategoryVideos(category);
		} catch (ServiceException e) {
			
		}

		// Cache updates happen before the broadcast, so receivers find the cache already settled.
		if (videoList != null) {
			ContentCache.onCategoryVideosLoaded(category, taskId, videoList);
			AppInitHelper.cacheVideos(context, videoList);
		} else {
			// Cancels with the same category and task id that a successful load would use.
			ContentCache.cancelCategoryVideos(category, taskId);
		}

		Intent intent = new Intent("com.sysato.kankan.intent.action.get_video_cache");
		intent.putExtra("success", videoList != null);
		intent.putExtra("category", category);
		context.sendBroadcast(intent);
	}
}
