/*
 * Runs a keyword search for one page of results. Success goes to ContentCache and
 * AppInitHelper.saveVideoResult; failure cancels the pending search for that word. A
 * "get_video_cache" broadcast follows either way.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.VideoSearchResult;

final class SearchVideoTask extends BackgroundTask {

	private String searchWord;
	private int page;

	public SearchVideoTask(Context context, String searchWord, int page) {
		super(context);
		this.searchWord = searchWord;
		this.page = page;
	}

	@Override
	public void execute() {
		VideoSearchResult result;
		try {
			ApiService api = ApiService.getInstance();
			result = api.searchVideos(searchWord, page);
		} catch (ServiceException e) {
			result = null;
		}
		if (result != null) {
			ContentCache.onSearchVideosLoaded(searchWord, taskId, result);
			AppInitHelper.saveVideoResult(context, result);
		} else {
			ContentCache.cancelSearchVideos(searchWord, taskId);
		}
		// This action is also sent by VideoSearchCacheTask; the search_word extra, in place of the
		// type and order extras, marks a search result. The page number is not included.
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_video_cache");
		intent.putExtra("success", result != null);
		intent.putExtra("search_word", searchWord);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
