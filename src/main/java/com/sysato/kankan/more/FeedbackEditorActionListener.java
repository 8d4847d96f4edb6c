/*
 * Submits feedback when the keyboard's Done action fires in the feedback editor.
 */
package com.sysato.kankan.more;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** enter event */
final class FeedbackEditorActionListener implements TextView.OnEditorActionListener {

	FeedbackEditorActionListener(final MoreFeedbackActivity mActivity) {
		activity = mActivity;
	}

	final MoreFeedbackActivity activity;

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		boolean result = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			MoreFeedbackActivity.submitFeedback(activity);
			// Returning true consumes Done; any other action returns false so the editor keeps its
			// default handling.
			result = true;
		}
		return result;
	}
}
