/*
 * Handles a click on the channel filter button: the filter items are loaded first if the activity
 * has none yet, and then ChannelsActivity.toggleFilter is applied to the filter button.
 */
package com.sysato.kankan;

import android.view.View;

final class ChannelsToggleClickListener implements View.OnClickListener {
	ChannelsToggleClickListener(final ChannelsActivity activity) {
		this.activity = activity;
	}

	final ChannelsActivity activity;

	@Override
	public final void onClick(final View v) {
		if (!activity.hasFilterItems()) {
			activity.loadFilterItems();
		}
		ChannelsActivity.toggleFilter(
				activity, activity.filterButton);
	}
}
