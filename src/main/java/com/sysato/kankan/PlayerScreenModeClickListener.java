/*
 * Screen-mode button for the player. Its guard uses the same playState value 3 as the return
 * button, the download-cancel button and the download status loop.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayerScreenModeClickListener implements View.OnClickListener {
	PlayerScreenModeClickListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(final View v) {
		// The activity call runs only in play state 3. The control panel is shown on every click.
		if (activity.playState == 3) {
			PlayerActivity.switchScreenMode(activity);
		}
		activity.showControlPanel();
	}
}
