/*
 * Opens the view's context menu on a long press, but only when the adapter already has a current
 * video; only then is the event consumed.
 */
package com.sysato.kankan;

import android.view.View;

final class ChannelsLongClickListener implements View.OnLongClickListener {

	final ChannelsActivity activity;

	ChannelsLongClickListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (activity.currentAdapter != null
				&& activity.currentAdapter.currentVideo != null) {
			v.showContextMenu();
			return true;
		} else {
			return false;
		}
	}
}
