/*
 * Tapping any list item simulates a press on the activity's search button, running whatever that
 * button's click handler does.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.AdapterView;

final class SquareItemClickListener implements AdapterView.OnItemClickListener {
	final SquareActivity activity;

	SquareItemClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View v, int position, long id) {
		activity.searchButton.performClick();
	}
}
