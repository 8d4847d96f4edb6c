package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.MenuPopupListener;

final class PlayerSiteSelectListener implements MenuPopupListener {
	PlayerSiteSelectListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClose() {
		PlayerActivity.access$5300(activity);
	}

	@Override
	public final void onItemSelected(int index) {
		// Reselecting the current episode does nothing. A new episode resets the play state, retry
		// count and position to 0 before task 7 starts.
		if (index != activity.episodeIndex) {
			activity.playState = 0;
			activity.retryCount = 0;
			activity.episodeIndex = index;
			activity.playPosition = 0;
			activity.eventHelper.post(activity.updateInfoRunnable);
			activity.eventHelper.post(activity.updateSiteRunnable);
			activity.episodeAdapter.setSelectedPosition(index);
			activity.changeSourceButton.setVisibility(View.GONE);
			activity.downloadPending = false;
			activity.startTask(7);
		}
	}
}
