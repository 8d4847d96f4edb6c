/*
 * Click listener that cancels the ConfirmDialog passed to its constructor, whichever view was
 * clicked.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class CancelDialogListener implements View.OnClickListener {
	
	final AccountLoginActivity activity;
	final ConfirmDialog dialog;
	
	CancelDialogListener(AccountLoginActivity a, ConfirmDialog d) {
		activity = a;
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}
