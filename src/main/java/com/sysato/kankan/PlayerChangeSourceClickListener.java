/*
 * Change-source button that opens the player's source popup through the static showSourcePopup.
 * PlayerTryMoreListener makes the same call from a dialog.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayerChangeSourceClickListener implements View.OnClickListener {
	PlayerChangeSourceClickListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(final View view) {
		// Forwards the click to the activity. The clicked view is not used.
		PlayerActivity.showSourcePopup(activity);
	}
}
