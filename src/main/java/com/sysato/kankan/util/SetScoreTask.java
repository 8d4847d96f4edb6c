/*
 * Submits a user score for a video and broadcasts "set_score_finish" within the package. The
 * broadcast carries the task id, a success flag and the service's result.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.SetScoreResult;

final class SetScoreTask extends BackgroundTask {
	int videoId;
	int score;

	public SetScoreTask(Context context, int videoId, int score) {
		super(context);
		this.videoId = videoId;
		this.score = score;
	}

	@Override
	public void execute() {
		SetScoreResult result;
		try {
			ApiService api = ApiService.getInstance();
			result = api.scoreVideo(videoId, score);
		} catch (ServiceException e) {
			result = null;
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.set_score_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		bundle.putBoolean("success", result != null);
		// Stored even when the result is null after a service error.
		bundle.putParcelable("new_score", result);
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
