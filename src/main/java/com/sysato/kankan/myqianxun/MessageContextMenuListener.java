/*
 * Builds the long-press menu for a message list row: the pressed row's item is cached in the
 * adapter's cachedItem, then entries are added for that message with its title as the header.
 */
package com.sysato.kankan.myqianxun;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.MessageList;
import com.sysato.yingshi.R;

final class MessageContextMenuListener implements View.OnCreateContextMenuListener {

	final AccountMessageActivity activity;

	MessageContextMenuListener(AccountMessageActivity a) {
		activity = a;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if(activity.adapter!=null){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// With no menu info the previously cached item is used; if that is null too, no menu
			// is built.
			if(info!=null){
				activity.adapter.cachedItem = activity.adapter.getItem(info.position);
			}
			if (activity.adapter.cachedItem == null) {
				return;
			}
			// Items from this adapter are expected to be MessageList.Message.
			MessageList.Message m = (MessageList.Message) activity.adapter.cachedItem;
			// Ids 6, 7, 8 and 14 identify the menu entries. Mark (7) is added only when status
			// is 0.
			menu.add(Menu.NONE, 6, Menu.NONE, R.string.open_message);
			if (m.status == 0) {
				menu.add(Menu.NONE, 7, Menu.NONE, R.string.mark_message);
			}
			menu.add(Menu.NONE, 8, Menu.NONE, R.string.del_message);
			String title = m.title;
			menu.add(Menu.NONE, 14, Menu.NONE, R.string.clear_all);
			// The header shows the message title.
			menu.setHeaderTitle(title);
		}
	}
}
