/*
 * Handles a tap on one single-choice row: it calls the adapter's listener, marks this position as
 * selected and redraws the list.
 */
package com.sysato.kankan.view;

import android.view.View;

final class SingleChoiceClickListener implements View.OnClickListener {
	SingleChoiceClickListener(SingleChoiceAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// This runs before the selection moves, so the listener still sees the old
		// selectedPosition; listener must not be null.
		adapter.listener.onClick(v);

		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();
	}

	final SingleChoiceAdapter adapter;
	final int position;

}
