/*
 * Handles taps on the channel list's area filter views. It moves the selection highlight, keeps
 * the chosen index and label in ChannelsActivity's static filter fields, logs the choice through
 * UserDataStore, then clears and reloads the video list. The highlight state is the selectedView
 * inherited from ChannelsSelectableClickListener, which the tag and year listeners also extend.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataStore;

/**
 * Filters by area. The clicked view's id is the area index, where 0 means all areas and n means
 * areaFilterItems[n - 1].
 */
final class ChannelsAreaFilterClickListener extends
		ChannelsSelectableClickListener {

	final ChannelsActivity activity;

	ChannelsAreaFilterClickListener(ChannelsActivity channelsActivity) {
		super(channelsActivity);
		activity = channelsActivity;
	}

	@Override
	public final void onClick(View view) {

		// A second click on the selected view does nothing.
		if (selectedView != view) {
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			view.setSelected(true);
			// These are static fields, so the chosen index stays on ChannelsActivity after this
			// listener and its views are gone.
			ChannelsActivity.filterAreaIndex = view.getId();
			selectedView = view;
			// filterTarget is -1 when no area is chosen.
			long filterTarget = (ChannelsActivity.filterAreaIndex == 0) ? -1
					: activity.areaFilterItems[ChannelsActivity.filterAreaIndex - 1].value;
			// The third argument is 0 here, 1 in the tag listener and 2 in the year listener. For
			// example, view id 2 logs areaFilterItems[1].value, and view id 0 logs -1.
			UserDataStore.insertRecordWithParams(activity, 1,
					activity.categoryIndex, 0, filterTarget);

			// Items are cleared and filterArea is assigned before reloadVideoList runs.
			activity.currentAdapter.clearItems();

			// A null filterArea means no area filter.
			ChannelsActivity.filterArea = (ChannelsActivity.filterAreaIndex == 0) ? null
					: activity.areaFilterItems[ChannelsActivity.filterAreaIndex - 1].label;
			activity.reloadVideoList();

			ChannelsActivity.resetVideoInfo(activity);
		}
	}
}
