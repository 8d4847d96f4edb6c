/*
 * MoreRecommendActivity sets each item view's id to its index in the static recommendations array.
 * The click reads that id back to find the entry, then opens its intent or downloads the app from
 * its url.
 */
package com.sysato.kankan.more;

import android.content.Intent;
import android.view.View;

import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankan.util.AppInitHelper;
import com.sysato.yingshi.R;

/** 对推荐列表的点击：打开应用，失败时下载 */
final class RecommendationClickListener implements View.OnClickListener {
	final MoreRecommendActivity activity;

	RecommendationClickListener(final MoreRecommendActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onClick(final View view) {
		int id = view.getId();
		if (MoreRecommendActivity.recommendations != null && !MoreRecommendActivity.recommendations.isEmpty()) {
			RecommendationList.RecommendationInfo[] applications = MoreRecommendActivity.recommendations.applications;
			// The index is checked against the current array, so an id from a list that has since
			// been replaced or shortened is ignored.
			if (id >= 0 && id < applications.length) {
				RecommendationList.RecommendationInfo info = applications[id];
				// Any exception, whether from parsing the URI or starting the activity, falls back
				// to downloading from url.
				try {
					// Intent.getIntent parses the stored intent URI string into an Intent.
					Intent intent = Intent.getIntent(info.intent);
					activity.startActivity(intent);
				} catch (Exception e) {
					// intent is error/not exist, open to download
					AppInitHelper.downloadApp(activity, info.url, activity
							.getString(R.string.app_name),
							activity.getString(R.string.app_notification,
									info.name), activity.getString(
									R.string.app_notification_msg, info.name));
				}
			}
		}
	}
}
