package com.sysato.kankan.more;

import android.content.DialogInterface;

/** on cancel listener, reset the check marker */
final class SettingCancelListener implements DialogInterface.OnCancelListener {

	SettingCancelListener(final MoreSettingActivity mActivity) {
		activity = mActivity;
	}

	/** outer class reference. */
	final MoreSettingActivity activity;

	/**
	 * Clears checkingUpdate so a late new_version broadcast shows no dialog.
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		// reset the marker.
		activity.checkingUpdate = false;
	}
}
