/*
 * Handles a tap on a channel list row: it stores the row's video as the adapter's current video,
 * opens its detail screen and records the visit in the user data store.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoUtils;

final class ChannelsItemClickListener implements AdapterView.OnItemClickListener {

	final ChannelsActivity activity;

	ChannelsItemClickListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// 进入影片页面
		if (activity.currentAdapter != null) {
			activity.currentAdapter.currentVideo = (VideoInfo) activity.currentAdapter
					.getItem(position);
			if (activity.currentAdapter.currentVideo != null) {
				VideoUtils.openVideoDetail(activity,
						activity.currentAdapter.currentVideo);

				// Same record kind 5 as the cover-flow click, but with 1 instead of 0 as its
				// second value.
				UserDataStore.insertRecord(activity,
						5, 1L,
						activity.currentAdapter.currentVideo.id);
			}
		}
	}
}
