/*
 * Handles the player's episode menu popup. Closing it unpins the controls through unpinControls.
 * Choosing a different episode resets per-episode playback fields, refreshes the title and section
 * views, updates the highlighted row and starts task 7.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.MenuPopupListener;

final class PlayerEpisodeSelectListener implements MenuPopupListener {
	PlayerEpisodeSelectListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onDismiss() {
		PlayerActivity.unpinControls(activity);
	}

	@Override
	public final void onItemSelected(int index) {
		// Reselecting the current episode does nothing. A new episode resets the play state, retry
		// count, segment index, offset and position to 0 before task 7 starts.
		if (index != activity.episodeIndex) {
			activity.playState = 0;
			activity.retryCount = 0;
			activity.episodeIndex = index;
			activity.urlIndex = 0;
			activity.segmentOffset = 0;
			activity.segmentPosition = 0;
			// These tasks are posted, not run, so they run on the handler after this method
			// returns.
			activity.eventHelper.post(activity.titleUpdateTask);
			activity.eventHelper.post(activity.sectionUpdateTask);
			activity.episodeAdapter.setSelectedPosition(index);
			activity.changeSourceButton.setVisibility(View.GONE);
			// useDownload is cleared before task 7 starts. PlayerDownloadButtonRunnable and
			// DownloadStatusUpdateTask both read this flag.
			activity.useDownload = false;
			activity.startTask(7);
		}
	}
}
