/*
 * On the first global layout, a positive list height is turned into the number of rows needed to
 * fill the list, and the adapter is redrawn. The listener removes itself after that first call,
 * even when the height was still zero.
 */
package com.sysato.kankan.myqianxun;

import android.view.ViewTreeObserver;

final class FavoriteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final FavoriteActivity favoriteActivity;
	
	FavoriteLayoutListener(FavoriteActivity favoriteActivity)
	{
	    this.favoriteActivity = favoriteActivity;
	}

	@Override
	public void onGlobalLayout()
	{
		int height = favoriteActivity.listView.getHeight();
		if (height > 0)
		{
			FavoriteActivity.listHeight = height;
			if ((FavoriteActivity.listHeight > 0) && (FavoriteActivity.rowHeight > 0))
			{
	            // The division rounds up, so a partly visible last row counts. A list 1000 high
	            // with rows 160 high gives (1000 + 159) / 160 = 7.
	            FavoriteActivity.visibleRowCount = (FavoriteActivity.listHeight + FavoriteActivity.rowHeight - 1) / FavoriteActivity.rowHeight;
			}
			else
			{
	            FavoriteActivity.visibleRowCount = 6;
			}
			favoriteActivity.adapter.notifyDataSetChanged();
		}
		favoriteActivity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(favoriteActivity.layoutListener);
	}
}
