/*
 * Sends event 32 to the activity's eventHelper, then cancels the dialog.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class SendMessageDismissListener implements View.OnClickListener {
	
	final AccountLoginActivity activity;
	final ConfirmDialog dialog;
	
	SendMessageDismissListener(AccountLoginActivity a, ConfirmDialog d) {
		activity = a;
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		// The event is queued before the dialog closes.
		activity.eventHelper.sendEmptyMessage(32);
		dialog.cancel();
	}
}
