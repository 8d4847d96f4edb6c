/*
 * Turns recommendation broadcasts into messages on activity.eventHelper. The codes match
 * MoreRecommendActivity.handleMessage: 0 carries a cached image key, 2 is a successful fetch, and
 * 3 is a failed one.
 */
package com.sysato.kankan.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

final class RecommendationReceiver extends BroadcastReceiver {

	final MoreRecommendActivity activity;

	RecommendationReceiver(final MoreRecommendActivity mActivity) {
		super();
		activity = mActivity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if ("com.sysato.kankan.intent.action.cache_image_finish".equals(action)) {
			Message message = activity.eventHelper.obtainMessage(0);
			// The image key lets the activity find the matching placeholder in its pending icons
			// and swap in the cached bitmap.
			message.obj = intent.getStringExtra("cache_image");
			activity.eventHelper.sendMessage(message);
		} else if ("com.sysato.kankan.intent.action.get_recommendation_finish".equals(action)) {
			Bundle bundle = intent.getExtras();
			// With no extras nothing is sent. When present, the task id defaults to -1 and the
			// result comes from "recommendation_result".
			if (bundle != null) {
				Message message;
				if (bundle.getBoolean("success", false)) {
					message = activity.eventHelper.obtainMessage(2);
				} else {
					message = activity.eventHelper.obtainMessage(3);
				}
				message.arg1 = bundle.getInt("task_id", -1);
				message.obj = bundle.getParcelable("recommendation_result");
				activity.eventHelper.sendMessage(message);
			}
		}
	}
}
