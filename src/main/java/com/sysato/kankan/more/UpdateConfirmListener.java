/*
 * Handles the "yes" button of the update dialog by dismissing it and starting the download of
 * AppSettings.latestVersion through AppInitHelper.
 */
package com.sysato.kankan.more;

import android.content.DialogInterface;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.AppInitHelper;

/** on click listener, update button pressed */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	UpdateConfirmListener(final MoreSettingActivity mActivity) {
		activity = mActivity;
	}

	final MoreSettingActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		// onCreateDialog builds this dialog only when latestVersion is non-null.
		AppInitHelper.downloadUpdate(activity, AppSettings.latestVersion);
	}
}
