/*
 * Handles taps on the channel list's tag filter views in the same order as the area listener: move
 * the highlight, store the index, log, clear, store the filter, reload, reset. It differs in
 * storing a numeric tag id in filterTagId instead of a label. The highlight state is the inherited
 * selectedView.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataStore;

final class ChannelsTagFilterClickListener extends ChannelsSelectableClickListener {
	final ChannelsActivity activity;

	ChannelsTagFilterClickListener(ChannelsActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Tapping the tab that is already selected does nothing.
		if (this.selectedView != view) {
			if (this.selectedView != null) {
				this.selectedView.setSelected(false);
			}
			view.setSelected(true);
			// The view id doubles as the filter index.
			ChannelsActivity.filterTagIndex = view.getId();
			this.selectedView = view;
			// index 0 is the "all" button, the others map to tagFilterItems
			long tagId = (ChannelsActivity.filterTagIndex == 0) ? -1L
					: ((activity.tagFilterItems[ChannelsActivity.filterTagIndex - 1]).value);
			// The third argument is 1 here, 0 in the area listener and 2 in the year listener. For
			// example, view id 3 logs tagFilterItems[2].value.
			UserDataStore.insertRecordWithParams(activity,
					1, activity.categoryIndex, 1L,
					tagId);
			// The list is emptied before filterTagId is set and reloadVideoList is called, so old
			// rows are gone first.
			activity.currentAdapter.clearItems();
			// This is the same expression as tagId above, so the stored filter always equals the
			// logged value, and -1 stands for all tags.
			ChannelsActivity.filterTagId = (ChannelsActivity.filterTagIndex == 0) ? -1
					: (activity.tagFilterItems[ChannelsActivity.filterTagIndex - 1]).value;
			activity.reloadVideoList();
			ChannelsActivity.resetVideoInfo(activity);
		}
	}
}
