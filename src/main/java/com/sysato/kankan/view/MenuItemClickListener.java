package com.sysato.kankan.view;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements
		AdapterView.OnItemClickListener {

	MenuItemClickListener(MenuPopupWindow menu) {
		this.menu = menu;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The menu closes before onItemSelected, so the listener's onDismiss fires first.
		menu.dismiss();

		if (menu.listener != null)
			menu.listener.onItemSelected(position);
	}

	final MenuPopupWindow menu;
}
