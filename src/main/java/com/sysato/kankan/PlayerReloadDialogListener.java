package com.sysato.kankan;

import android.content.DialogInterface;

final class PlayerReloadDialogListener implements DialogInterface.OnClickListener {
	PlayerReloadDialogListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Dismisses, then makes the same activity call as the toggle button.
		PlayerActivity.showSourcePopup(activity);
	}
}
