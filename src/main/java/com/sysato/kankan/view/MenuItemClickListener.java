package com.sysato.kankan.view;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements
		AdapterView.OnItemClickListener {

	MenuItemClickListener(MenuPopupWindow menupopupwindow) {
		menu = menupopupwindow;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// The menu closes before onItemSelected, so the listener's onDismiss fires first.
		menu.dismiss();

		if (menu.listener != null)
			menu.listener.onItemSelected(i);
	}

	final MenuPopupWindow menu;
}
