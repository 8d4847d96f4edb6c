/*
 * Previous button click: the activity plays the previous episode, and then the control panel is
 * shown again.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayerPrevEpisodeListener implements View.OnClickListener {
	PlayerPrevEpisodeListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(final View v) {
		activity.playPreviousEpisode();
		activity.showControlPanel();
	}
}
