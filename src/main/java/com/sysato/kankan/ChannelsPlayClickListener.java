/*
 * Plays the video attached to a tapped list item through VideoUtils.openPlayerDefault. It first
 * stores that video as the adapter's currentVideo, which ChannelsInfoClickListener later reads. A
 * null currentAdapter makes the tap do nothing.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoUtils;

/**
 * Plays the video stored in the clicked view's tag and makes it current.
 */
final class ChannelsPlayClickListener implements View.OnClickListener {

	final ChannelsActivity activity;

	ChannelsPlayClickListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	@Override
	public final void onClick(View v) {

		// 播放视频
		if (activity.currentAdapter != null) {
			// The tag must be a VideoInfo, or the cast fails.
			activity.currentAdapter.currentVideo = (VideoInfo) v.getTag();
			VideoUtils.openPlayerDefault(activity,
					activity.currentAdapter.currentVideo);
		}
	}
}
