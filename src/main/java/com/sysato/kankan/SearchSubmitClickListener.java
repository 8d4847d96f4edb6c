package com.sysato.kankan;

import android.view.View;

final class SearchSubmitClickListener implements View.OnClickListener {
	final SquareActivity activity;

	SearchSubmitClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Same search entry point as the keyboard action in SquareEditorActionListener.
		SquareActivity.doSearch(activity);
	}
}
