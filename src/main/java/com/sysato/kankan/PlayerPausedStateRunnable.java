/*
 * Paired with PlayerPlayingStateRunnable, which shows the pause icon, clears paused and hides both
 * ad views. This one shows the play icon, sets paused and may show one ad view. Both touch views,
 * so both must run on the UI thread.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.yingshi.R;

final class PlayerPausedStateRunnable implements Runnable {
	PlayerPausedStateRunnable(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	/**
	 * Puts the UI in the paused state. The ad container wins over the image ad when both are
	 * enabled, and neither shows when both are off.
	 */
	public final void run() {
		activity.playButton.setImageResource(R.drawable.play_btn);
		activity.paused = true;
		if (activity.adViewLoaded) {
			activity.adContainer.setVisibility(View.VISIBLE);
		} else if (activity.adImageLoaded) {
			activity.adImageView.setVisibility(View.VISIBLE);
		}
	}
}
