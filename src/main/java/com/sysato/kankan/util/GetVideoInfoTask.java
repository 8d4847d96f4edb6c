/*
 * Fetches full details for one video id, caches them in ContentCache on success, and broadcasts
 * "get_video_info" within the package.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.VideoInfo;

final class GetVideoInfoTask extends BackgroundTask {

	private int videoId;

	public GetVideoInfoTask(Context context, int videoId) {
		super(context);
		this.videoId = videoId;
	}

	@Override
	public void execute() {
		VideoInfo result;
		try {
			ApiService api = ApiService.getInstance();
			result = api.getVideo(videoId);
		} catch (ServiceException e) {
			result = null;
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_video_info");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		bundle.putBoolean("success", result != null);
		// A failure carries the requested id, so the screen waiting for it can close its dialog.
		bundle.putInt("video_id", videoId);
		if (result != null) {
			ContentCache.cacheVideoInfo(result);
			// Replaces the requested id with the id the service returned. If 42 is requested and
			// 42 comes back, the value is unchanged.
			bundle.putInt("video_id", result.id);
		}
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
