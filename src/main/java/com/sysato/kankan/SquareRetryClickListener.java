/*
 * Retry handler for the square screen. On click it hides the load error view, shows the loading
 * view and starts AppResult loading for the activity.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.AppResultStore;

final class SquareRetryClickListener implements View.OnClickListener {
	/**
	 * Supplies both views and the context passed to AppResultStore.
	 */
	final SquareActivity activity;

	SquareRetryClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		// The error view is swapped for the loading view before loading starts, so progress shows
		// while AppResultStore loads.
		activity.loadErrorView.setVisibility(View.GONE);
		activity.loadingView.setVisibility(View.VISIBLE);
		
		// 加载AppResult
		AppResultStore.startLoadAppResult(activity);
	}
}
