/*
 * Downloads the feedback list and delivers it inside a package-local "get_feedback_finish"
 * broadcast, together with the task id and a success flag. Nothing is cached.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.FeedbackList;

final class GetFeedbackTask extends BackgroundTask {

	public GetFeedbackTask(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		FeedbackList list;
		try {
			ApiService api = ApiService.getInstance();
			list = api.getFeedbacks();
		} catch (ServiceException e) {
			list = null;
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_feedback_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		bundle.putBoolean("success", list != null);
		// Put even when the list is null, so receivers must check success before reading it.
		bundle.putParcelable("feedback_result", list);
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
