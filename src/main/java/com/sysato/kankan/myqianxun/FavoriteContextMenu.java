/*
 * Builds the long-press menu for a favourites row. The pressed position's item is stored in the
 * adapter's shared item field. Only a real favourite gets a menu: play (id 1), remove (id 2) and
 * clear all (id 3), with the video title as its header.
 */
package com.sysato.kankan.myqianxun;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.yingshi.R;

final class FavoriteContextMenu implements View.OnCreateContextMenuListener
{
	final FavoriteActivity favoriteActivity;
	
	FavoriteContextMenu(FavoriteActivity favoriteActivity)
	{
	    this.favoriteActivity = favoriteActivity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		if (favoriteActivity.adapter == null)
		{
			return;
		}
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// When menuInfo is missing, the item stored by an earlier click or menu stays in place,
		// and the menu is built for it.
		if (adapterInfo != null)
		{
			favoriteActivity.adapter.item = favoriteActivity.adapter.getItem(adapterInfo.position);
		}
		if (favoriteActivity.adapter.item != null)
		{
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.play);
			menu.add(Menu.NONE, 2, Menu.NONE, R.string.del_from_favorite);
			String title = ((VideoInfo) favoriteActivity.adapter.item).title;
			menu.add(Menu.NONE, 3, Menu.NONE, R.string.clear_all);
			menu.setHeaderTitle(title);
		}
	}
}
