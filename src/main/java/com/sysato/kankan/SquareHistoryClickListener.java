/*
 * Click handler that passes every click on its view to the square activity's history dropdown
 * setup.
 */
package com.sysato.kankan;

import android.view.View;

final class SquareHistoryClickListener implements View.OnClickListener {
	/**
	 * Square activity whose history dropdown is opened; set once in the constructor.
	 */
	final SquareActivity activity;

	SquareHistoryClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Any click shows the search history; the clicked view is not inspected.
		activity.setupHistoryDropdown();
	}
}
