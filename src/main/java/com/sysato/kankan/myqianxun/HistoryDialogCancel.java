/*
 * Cancel handler for a history ConfirmDialog. Clicking only dismisses the dialog and leaves the
 * play records as they are.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class HistoryDialogCancel implements View.OnClickListener
{
	final HistoryActivity activity;
	final ConfirmDialog dialog;
	
	HistoryDialogCancel(HistoryActivity activity, ConfirmDialog dialog)
	{
	    this.activity = activity;
	    this.dialog = dialog;
	}

	public void onClick(View v)
	{
	    dialog.dismiss();
	}
}
