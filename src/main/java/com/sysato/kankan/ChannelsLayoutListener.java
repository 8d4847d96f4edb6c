package com.sysato.kankan;

import android.view.ViewTreeObserver;

/**
 * A one-shot listener that sizes the row count once the list view has a height.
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
			ChannelsActivity.listHeight = height;
			if (ChannelsActivity.listHeight > 0
					&& ChannelsActivity.rowHeight > 0) {
				// Ceiling division: listHeight 700 and rowHeight 120 give (700 + 119) /
				// 120 = 6.
				ChannelsActivity.minRowCount = (ChannelsActivity.listHeight
						+ ChannelsActivity.rowHeight - 1)
						/ ChannelsActivity.rowHeight;
			} else {
				// The fallback is 6 when the divisor is not positive.
				ChannelsActivity.minRowCount = 6;
			}
			activity.currentAdapter.notifyDataSetChanged();
			// Removed once a height is known, so it never runs twice.
			activity.videoListView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(activity.layoutListener);
		}
	}
}
