/*
 * Clicking confirm closes the dialog, clears the favourites and marks all deleted through
 * VideoDbHelper, and then calls refresh on the activity's adapter.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.view.ConfirmDialog;

final class FavoriteClearConfirm implements View.OnClickListener
{
	final FavoriteActivity activity;
	final ConfirmDialog dialog;
	
	FavoriteClearConfirm(FavoriteActivity activity, ConfirmDialog dialog)
	{
	    this.activity = activity;
	    this.dialog = dialog;
	}

	public void onClick(View v)
	{
	    dialog.dismiss();
		VideoDbHelper.clearFavourites(activity);
		VideoDbHelper.markAllDeleted(activity);
		activity.adapter.refresh();
	}
}
