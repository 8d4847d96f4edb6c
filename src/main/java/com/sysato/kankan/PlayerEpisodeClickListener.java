/*
 * Episode button whose tap opens the player's episode popup through the static
 * PlayerActivity.showEpisodePopup.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayerEpisodeClickListener implements View.OnClickListener {
	PlayerEpisodeClickListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(final View v) {
		// Forwards the click to the activity. The clicked view is not used.
		PlayerActivity.showEpisodePopup(activity);
	}
}
