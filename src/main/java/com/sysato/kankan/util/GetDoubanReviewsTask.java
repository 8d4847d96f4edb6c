/*
 * Asks the service for the Douban reviews of a given video and reports the result through a
 * package-local "get_douban_reviews_finish" broadcast. The returned VideoInfo is not cached here;
 * receivers get only the task id, a success flag and, on success, the video id.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.VideoInfo;

public final class GetDoubanReviewsTask extends BackgroundTask {

	private VideoInfo video;

	public GetDoubanReviewsTask(Context context, VideoInfo video) {
		super(context);
		this.video = video;
	}

	@Override
	public void execute() {
		VideoInfo result;
		try {
			ApiService api = ApiService.getInstance();
			result = api.getDoubanReviews(video);
		} catch (ServiceException e) {
			result = null;
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_douban_reviews_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		bundle.putBoolean("success", result != null);
		if (result != null) {
			// Taken from the returned object rather than the input, and left out entirely on
			// failure.
			bundle.putInt("video_id", result.id);
		}
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
}
