/*
 * Forwards a dialog cancel to the activity's own cancelListener and then closes the dialog, but
 * only while the cancelled dialog is still the activity's currentDialog.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class BaseActivityCancelListener implements DialogInterface.OnCancelListener {
	final BaseActivity activity;
	
	BaseActivityCancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.currentDialog == dialog) {
			if (activity.cancelListener != null) {
				activity.cancelListener.onCancel(dialog);
			}
			activity.closeCurrentDialog();
		}
	}
}
