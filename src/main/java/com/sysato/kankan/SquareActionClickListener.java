package com.sysato.kankan;

import android.view.View;

final class SquareActionClickListener implements View.OnClickListener {
	final SquareActivity activity;

	SquareActionClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Delegates to the activity; the clicked view is ignored.
		SquareActivity.clearSearchText(activity);
	}
}
