/*
 * Closes the feedback screen through its closeWithAnimation method when the title-bar back button
 * is clicked.
 */
package com.sysato.kankan.more;

import android.view.View;

/** back listener */
final class FeedbackBackListener implements View.OnClickListener {

	FeedbackBackListener(final MoreFeedbackActivity mActivity) {
		activity = mActivity;
	}

	final MoreFeedbackActivity activity;

	@Override
	public final void onClick(final View v) {
		activity.closeWithAnimation();
	}
}
