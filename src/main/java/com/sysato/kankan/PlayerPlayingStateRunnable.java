/*
 * Counterpart of PlayerPausedStateRunnable. It hides both ad views whatever was shown before.
 * AdHideTask hides the same two views but leaves the paused flag and the icon alone.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.yingshi.R;

/**
 * Touches views, so it must run on the UI thread.
 */
final class PlayerPlayingStateRunnable implements Runnable {
	PlayerPlayingStateRunnable(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	/**
	 * Puts the UI in the not-paused state: pause icon, paused flag cleared, and both ad views
	 * hidden.
	 */
	public final void run() {
		activity.playButton.setImageResource(R.drawable.pause_btn);
		activity.paused = false;
		activity.adContainer.setVisibility(View.GONE);
		activity.adImageView.setVisibility(View.GONE);
	}
}
