/*
 * Base for channel-screen click listeners that remember one selected view and keep the activity.
 * Subclasses supply onClick.
 */
package com.sysato.kankan;

import android.view.View;

abstract class ChannelsSelectableClickListener implements View.OnClickListener {
	View selectedView;

	final void setSelectedView(View view) {
		selectedView = view;
	}

	final ChannelsActivity activity;

	ChannelsSelectableClickListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}
}
