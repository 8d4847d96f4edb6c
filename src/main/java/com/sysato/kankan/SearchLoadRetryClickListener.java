/*
 * Retry button on the search screen. A tap reruns the load through the static
 * SearchActivity.retryLoad with the held activity.
 */
package com.sysato.kankan;

import android.view.View;

final class SearchLoadRetryClickListener implements View.OnClickListener {
	SearchLoadRetryClickListener(final SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;

	@Override
	public final void onClick(View v) {
		// Forwards the click to the activity. The clicked view is not used.
		SearchActivity.retryLoad(activity);
	}
}
