package com.sysato.kankan.more;

import android.view.View;

/** retry event */
final class FeedbackRetryListener implements View.OnClickListener {

	FeedbackRetryListener(final MoreFeedbackActivity mActivity) {
		activity = mActivity;
	}

	final MoreFeedbackActivity activity;

	@Override
	public final void onClick(final View v) {
		// Closes the dialog, then re-enables feedbackState so feedback is requested again.
		MoreFeedbackActivity.setNewFeedbackMode(activity, true);
		// get again
		activity.feedbackState.enabled = true;
	}
}
