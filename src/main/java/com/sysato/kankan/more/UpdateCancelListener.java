/*
 * Handles the "no" button of the update dialog: it dismisses the dialog and, for a forced update,
 * exits the app.
 */
package com.sysato.kankan.more;

import android.content.DialogInterface;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.Kankan;

/** on click listener */
final class UpdateCancelListener implements DialogInterface.OnClickListener {

	UpdateCancelListener(final MoreSettingActivity mActivity) {
		activity = mActivity;
	}

	final MoreSettingActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// 拒绝强制更新时退出程序
		dialog.dismiss();
		if (AppSettings.latestVersion.forceUpdate) {
			// The flag is set before exiting so that, when the activity is destroyed, onDestroy
			// broadcasts the exit_app action.
			activity.exitAppOnDestroy = true;
			Kankan.exitApp(activity);
		}
	}
}
