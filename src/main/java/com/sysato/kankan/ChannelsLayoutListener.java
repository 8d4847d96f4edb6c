package com.sysato.kankan;

import android.view.ViewTreeObserver;

/**
 * A one-shot listener that sizes the filter count once the list view has a height.
 */
final class ChannelsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ChannelsActivity activity;

	ChannelsLayoutListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	@Override
	public final void onGlobalLayout() {
		int height = activity.videoListView.getHeight();
		if (height > 0) {
			ChannelsActivity.displayModeCount = height;
			if (ChannelsActivity.displayModeCount > 0
					&& ChannelsActivity.sortOrderCount > 0) {
				// Ceiling division: displayModeCount 700 and sortOrderCount 120 give (700 + 119) /
				// 120 = 6.
				ChannelsActivity.maxFilterCount = (ChannelsActivity.displayModeCount
						+ ChannelsActivity.sortOrderCount - 1)
						/ ChannelsActivity.sortOrderCount;
			} else {
				// The fallback is 6 when the divisor is not positive.
				ChannelsActivity.maxFilterCount = 6;
			}
			activity.currentAdapter.notifyDataSetChanged();
			// Removed once a height is known, so it never runs twice.
			activity.videoListView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(activity.layoutListener);
		}
	}
}
