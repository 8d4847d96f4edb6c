/*
 * Return button for the player, whose action depends on playState. Task 5 is also what the
 * exit-confirm and try-exit dialog buttons start.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayerReturnClickListener implements View.OnClickListener {
	PlayerReturnClickListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(final View v) {
		// In play state 3, playback is handled and dialog 0 is shown. Otherwise task 5 starts. The
		// panel is shown either way.
		if (activity.playState == 3) {
			activity.pausePlayback();
			activity.showDialog(0);
		} else {
			activity.startTask(5);
		}
		activity.showControlPanel();
	}
}
