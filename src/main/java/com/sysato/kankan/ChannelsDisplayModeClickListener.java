/*
 * Handles the channel screen's display-mode button. It passes the mode that getDisplayMode reads
 * from currentAdapter to the static switchDisplayMode helper. Because the button is disabled
 * before the switch, further taps are ignored while it stays off.
 */
package com.sysato.kankan;

import android.view.View;

/**
 * Switches display mode based on the current adapter. The button is disabled first and this
 * listener does not re-enable it.
 */
final class ChannelsDisplayModeClickListener implements View.OnClickListener {

	final ChannelsActivity activity;

	ChannelsDisplayModeClickListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	@Override
	public final void onClick(View v) {

		// 切换显示模式
		activity.displayModeButton.setEnabled(false);
		ChannelsActivity.switchDisplayMode(activity, ChannelsActivity.getDisplayMode(activity.currentAdapter));
	}
}
