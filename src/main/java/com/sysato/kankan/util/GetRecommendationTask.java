/*
 * Fetches the recommendation list and returns it inside a package-local
 * "get_recommendation_finish" broadcast. On failure the broadcast carries only the task id and
 * success false, without the parcelable.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.RecommendationList;

final class GetRecommendationTask extends BackgroundTask {

	public GetRecommendationTask(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		RecommendationList list;
		try {
			ApiService api = ApiService.getInstance();
			list = api.getRecommendations();
		} catch (ServiceException e) {
			list = null;
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_recommendation_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		bundle.putBoolean("success", list != null);
		if (list != null) {
			bundle.putParcelable("recommendation_result", list);
		}
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
