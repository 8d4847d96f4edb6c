/*
 * Asks the activity to load the next page of videos on each click.
 */
package com.sysato.kankan;

import android.view.View;

final class ChannelsLoadMoreListener implements View.OnClickListener {

	final ChannelsActivity activity;

	ChannelsLoadMoreListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	@Override
	public final void onClick(View v) {
		ChannelsActivity.loadVideos(activity);
	}
}
