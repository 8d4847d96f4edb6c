/*
 * Asks the service whether a video has been scored and broadcasts the answer with a success flag.
 * On a ServiceException success becomes false and scored keeps its false default.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;

final class CheckScoredTask extends BackgroundTask {
	int videoId;

	public CheckScoredTask(Context context, int videoId) {
		super(context);
		this.videoId = videoId;
	}

	@Override
	public void execute() {
		// Both flags are always sent, so receivers must check success before they trust scored.
		boolean success = true;
		boolean scored = false;
		try {
			scored = ApiService.getInstance().isVideoScored(videoId);
		} catch (ServiceException e) {
			success = false;
		}

		Intent intent = new Intent("com.sysato.kankan.intent.action.check_scored_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		bundle.putBoolean("success", success);
		bundle.putBoolean("scored", scored);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
