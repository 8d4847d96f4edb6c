/*
 * Click handler that switches the feedback activity to its new-feedback form.
 */
package com.sysato.kankan.more;

import android.view.View;

/** new feedback event */
final class NewFeedbackListener implements View.OnClickListener {

	NewFeedbackListener(final MoreFeedbackActivity mActivity) {
		activity = mActivity;
	}

	/**
	 * Feedback activity whose form and feedbackState this listener changes; set once in the
	 * constructor.
	 */
	final MoreFeedbackActivity activity;

	@Override
	public final void onClick(final View v) {
		// Shows the new-feedback form, then records that mode in feedbackState.
		MoreFeedbackActivity.setNewFeedbackMode(activity, true);
		// get again
		activity.feedbackState.newFeedbackMode = true;
	}
}
