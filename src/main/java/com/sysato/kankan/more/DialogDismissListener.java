/*
 * Dismisses the dialog whose button was clicked. MoreSettingActivity uses it as the OK button of
 * the "no update needed" dialog.
 */
package com.sysato.kankan.more;

import android.content.DialogInterface;

/** on click listener */
final class DialogDismissListener implements DialogInterface.OnClickListener {

	DialogDismissListener(final MoreSettingActivity mActivity) {
		activity = mActivity;
	}

	final MoreSettingActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
