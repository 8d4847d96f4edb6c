/*
 * Forwards search-related broadcasts to the activity's eventHelper as message codes. Image cache
 * done sends 1. A category fetch sends 42 on success or 43 otherwise. A video cache result sends
 * 20 or 21. Other actions are ignored.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

final class SearchReceiver extends BroadcastReceiver {
	SearchReceiver(final SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sysato.kankan.intent.action.cache_image_finish"
				.equals(action)) {
			activity.eventHelper.sendEmptyMessage(1);
		} else if ("com.sysato.kankan.intent.action.get_category_finish"
				.equals(action)) {
			Bundle bundle = intent.getExtras();
			// Without extras, no message is sent. A missing success flag counts as failure.
			if (bundle != null) {
				Message message;
				if (bundle.getBoolean("success", false)) {
					message = activity.eventHelper
							.obtainMessage(42);
				} else {
					message = activity.eventHelper
							.obtainMessage(43);
				}
				activity.eventHelper.sendMessage(message);
			}
		} else if ("com.sysato.kankan.intent.action.get_video_cache"
				.equals(action) && activity.adapter != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing category extra reads as -1, and two null keywords count as a match.
				int category = bundle.getInt("category", -1);
				String search = bundle.getString("search_word");
				// only react to results for the category and word currently shown
				if (category == activity.adapter.category
						&& ((activity.adapter.keyword == null && search == null) || (activity.adapter.keyword != null && activity.adapter.keyword
								.equals(search)))) {
					if (bundle.getBoolean("success", false)) {
						activity.eventHelper.sendEmptyMessage(20);
					} else {
						activity.eventHelper.sendEmptyMessage(21);
					}
				}
			}
		}
	}
}
