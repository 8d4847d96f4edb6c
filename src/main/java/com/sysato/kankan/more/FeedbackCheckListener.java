/*
 * Makes the feedback type buttons behave as a single-choice group by keeping the last changed
 * button in activity.checkedType and unchecking the one recorded before it.
 */
package com.sysato.kankan.more;

import android.widget.CompoundButton;

/** check event */
final class FeedbackCheckListener implements CompoundButton.OnCheckedChangeListener {

	FeedbackCheckListener(final MoreFeedbackActivity mActivity) {
		activity = mActivity;
	}

	final MoreFeedbackActivity activity;

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// isChecked is ignored. Unchecking the old button calls back into this listener while
		// checkedType still points at it, so that nested call compares equal and does nothing.
		if (activity.checkedType != buttonView) {
			if (activity.checkedType != null) {
				activity.checkedType.setChecked(false);
			}
			activity.checkedType = buttonView;
		}
	}
}
