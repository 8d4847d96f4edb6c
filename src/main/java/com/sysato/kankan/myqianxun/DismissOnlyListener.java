/*
 * Dialog button listener that only dismisses the dialog that reported the click, whichever button
 * it was.
 */
package com.sysato.kankan.myqianxun;

import android.content.DialogInterface;

final class DismissOnlyListener implements DialogInterface.OnClickListener {

	final AccountMessageActivity activity;

	DismissOnlyListener(AccountMessageActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(DialogInterface d, final int w) {
		d.dismiss();
	}
}
