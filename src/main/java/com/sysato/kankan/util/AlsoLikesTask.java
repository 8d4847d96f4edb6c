/*
 * Fetches the "also likes" list for one video on a background thread and reports the outcome by
 * broadcast. A service failure leaves the result null, so the broadcast carries success false and
 * no video id. On success the list is written into the passed VideoInfo before the broadcast goes
 * out.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSearchResult;

/**
 * The VideoInfo is shared with the caller and is changed in place.
 */
public final class AlsoLikesTask extends BackgroundTask {
	private VideoInfo video;

	public AlsoLikesTask(Context context, VideoInfo video) {
		super(context);
		this.video = video;
	}

	@Override
	public void execute() {
		VideoSearchResult ret = null;
		try {
			ret = ApiService.getInstance().getAlsoLikes(video.id);
		} catch (ServiceException e) {
		}

		Intent intent = new Intent("com.sysato.kankan.intent.action.get_also_likes_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		// A swallowed ServiceException is the only way ret stays null here.
		boolean isSucc = ret != null;
		bundle.putBoolean("success", isSucc);
		if (ret != null) {
			// Receivers read the list from the shared object, because the bundle holds only the
			// id.
			video.alsoLikes = ret.videos;
			bundle.putInt("video_id", video.id);
		}
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
