/*
 * Handles a tap on a favourites row. The tapped item goes into the adapter's shared item field. A
 * padding row gives a null item and does nothing, and the same happens when there is no adapter.
 */
package com.sysato.kankan.myqianxun;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoUtils;

final class FavoriteItemClick implements AdapterView.OnItemClickListener
{
	final FavoriteActivity favoriteActivity;
	
	FavoriteItemClick(FavoriteActivity favoriteActivity)
	{
	    this.favoriteActivity = favoriteActivity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{	
		if (favoriteActivity.adapter != null)
		{
			favoriteActivity.adapter.item = favoriteActivity.adapter.getItem(position);
			if (favoriteActivity.adapter.item != null)
			{
				VideoInfo videoInfo = (VideoInfo) favoriteActivity.adapter.item;
				VideoUtils.openVideoDetail(favoriteActivity, videoInfo);
				// After the detail screen opens, the favourite is recorded and its update mark
				// cleared in the database. The badge is refreshed and update_channel is broadcast,
				// which FavoriteReceiver also handles. The list is redrawn, and a record is stored
				// with the values 5 and 2L.
				VideoDbHelper.markFavourite(favoriteActivity, videoInfo);
				VideoDbHelper.setUpdateMark(favoriteActivity, videoInfo, false);
				favoriteActivity.updateFavoriteBadge();
				favoriteActivity.sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
				favoriteActivity.adapter.notifyDataSetChanged();
				UserDataStore.insertRecord(favoriteActivity, 5, 2L, videoInfo.id);
			}
		}
	}
}
