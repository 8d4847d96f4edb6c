/*
 * Dialog button that retries the current source. It dismisses the dialog and calls loadSource
 * again with retryCount set back to 0.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class PlayerTryCurrentListener implements DialogInterface.OnClickListener {
	PlayerTryCurrentListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The attempt count goes back to 0 before loadSource runs again.
		activity.retryCount = 0;
		activity.loadSource();
	}
}
