/*
 * Runs the square screen's search from the keyboard. The search, done and IME_NULL actions call
 * the static SquareActivity.doSearch. Any other action returns false, so the default editor
 * handling still runs.
 */
package com.sysato.kankan;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SquareEditorActionListener implements
		TextView.OnEditorActionListener {
	final SquareActivity activity;

	SquareEditorActionListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL covers a hardware Enter key. Returning true consumes the action.
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			SquareActivity.doSearch(activity);
			return true;
		}
		return false;
	}
}
