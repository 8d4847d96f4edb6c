/*
 * Clear button on the square screen. A tap passes the held activity to the static
 * SquareActivity.clearSearchText.
 */
package com.sysato.kankan;

import android.view.View;

final class SquareClearClickListener implements View.OnClickListener {
	final SquareActivity activity;

	SquareClearClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Delegates to the activity; the clicked view is ignored.
		SquareActivity.clearSearchText(activity);
	}
}
