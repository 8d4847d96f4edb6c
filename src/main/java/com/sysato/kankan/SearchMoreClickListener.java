package com.sysato.kankan;

import android.view.View;

final class SearchMoreClickListener implements View.OnClickListener {
	SearchMoreClickListener(final SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;

	@Override
	public final void onClick(View v) {
		// Forwards the click to the activity. The clicked view is not used.
		SearchActivity.retryKeywordSearch(activity);
	}
}
