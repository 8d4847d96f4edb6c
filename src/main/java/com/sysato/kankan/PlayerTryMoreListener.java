/*
 * Dialog button that offers another source through the static PlayerActivity.showSourcePopup. The
 * activity is only passed along as that call's argument.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class PlayerTryMoreListener implements DialogInterface.OnClickListener {
	PlayerTryMoreListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Dismisses, then makes the same activity call as the change-source button.
		PlayerActivity.showSourcePopup(activity);
	}
}
