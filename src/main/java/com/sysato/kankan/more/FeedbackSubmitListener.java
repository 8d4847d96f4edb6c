/*
 * Submits the feedback form when the submit button is clicked, through the same static path the
 * Done key uses.
 */
package com.sysato.kankan.more;

import android.view.View;

/** submit click */
final class FeedbackSubmitListener implements View.OnClickListener {

	FeedbackSubmitListener(final MoreFeedbackActivity mActivity) {
		activity = mActivity;
	}

	final MoreFeedbackActivity activity;

	@Override
	public final void onClick(final View v) {
		MoreFeedbackActivity.submitFeedback(activity);
	}
}
