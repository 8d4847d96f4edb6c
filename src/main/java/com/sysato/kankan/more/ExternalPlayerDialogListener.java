/*
 * Dismisses the single-button ConfirmDialog that MoreSettingActivity builds for dialog id 7, which
 * explains the external player option, when its confirm button is clicked.
 */
package com.sysato.kankan.more;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class ExternalPlayerDialogListener implements View.OnClickListener {

	final MoreSettingActivity settingActivity;
	final ConfirmDialog dialog;

	ExternalPlayerDialogListener(final MoreSettingActivity mActivity, final ConfirmDialog mDialog) {
		settingActivity = mActivity;
		dialog = mDialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
