/*
 * Runs feedback results on the feedback screen's thread. FeedbackReceiver turns broadcasts into
 * message codes 1, 4 and 5, and this handler updates the screen for each code.
 */
package com.sysato.kankan.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.yingshi.R;

/**
 * @brief 反馈逻辑
 * 
 */
final class FeedbackHandler extends Handler {

	FeedbackHandler(MoreFeedbackActivity mActivity) {
		// The no-argument Handler constructor binds to the looper of the thread that creates it,
		// so the activity must create this handler on its UI thread.
		super();
		activity = mActivity;
	}

	final MoreFeedbackActivity activity;

	/** handler message */
	@Override
	public final void handleMessage(final Message msg) {

		switch (msg.what) {
		// Code 1 means a submission finished. The input is cleared, new-feedback mode ends, and
		// the list is fetched again.
		case 1:
			Toast.makeText(activity, R.string.thank_for_feedback, Toast.LENGTH_SHORT).show();
			activity.adviseEdit.setText("");// clear the feedback info after submit.
			MoreFeedbackActivity.setNewFeedbackMode(activity, false);
			activity.loadFeedbackList();
			break;
		case 4:
			activity.submitButton.setEnabled(true);
			// On success the fetched list replaces the shared static list before refreshing. On
			// failure (code 5) the screen refreshes with the list it already has.
			MoreFeedbackActivity.feedbackList = (FeedbackList) msg.obj;
			activity.refreshMessages();
			break;
		case 5:
			activity.submitButton.setEnabled(true);
			activity.refreshMessages();
			break;
		default:
			break;
		}
	}
}
