/*
 * Cancel handler for a favourites ConfirmDialog. Clicking only dismisses the dialog and changes no
 * data.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class FavoriteDialogCancel implements View.OnClickListener
{
	final FavoriteActivity activity;
	final ConfirmDialog dialog;
	
	FavoriteDialogCancel(FavoriteActivity activity, ConfirmDialog dialog)
	{
	    this.activity = activity;
	    this.dialog = dialog;
	}

	public void onClick(View v)
	{
	    dialog.dismiss();
	}
}
