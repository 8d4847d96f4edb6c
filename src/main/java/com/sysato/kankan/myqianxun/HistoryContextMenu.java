/*
 * Builds the long-press menu for a play-history row. The pressed position's record is stored in
 * historyAdapter.item. Only a real record, not a padding row, gets play, delete record and clear
 * all entries.
 */
package com.sysato.kankan.myqianxun;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.util.PlayHistoryItem;
import com.sysato.yingshi.R;

final class HistoryContextMenu implements View.OnCreateContextMenuListener
{
	final HistoryActivity historyActivity;
	
	HistoryContextMenu(HistoryActivity historyActivity)
	{
	    this.historyActivity = historyActivity;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		if (historyActivity.historyAdapter == null)
		{
			return;
		}
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// When menuInfo is missing, the item stored by the previous click or menu stays in place.
		if (adapterInfo != null)
		{
			historyActivity.historyAdapter.item = historyActivity.historyAdapter.getItem(adapterInfo.position);
		}
		if (historyActivity.historyAdapter.item != null)
		{
			// Ids 2 and 3 here are swapped relative to FavoriteContextMenu: 3 deletes this record
			// and 2 clears everything.
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.play);
			menu.add(Menu.NONE, 3, Menu.NONE, R.string.del_play_record);
			menu.add(Menu.NONE, 2, Menu.NONE, R.string.clear_all);
			// A record whose video could not be looked up gets a menu without a title.
			PlayHistoryItem record = (PlayHistoryItem) historyActivity.historyAdapter.item;
			String title = record.video != null ? record.video.title : null;
			menu.setHeaderTitle(title);
		}
	}
}
