/*
 * Translates feedback broadcasts into handler messages so the screen is updated on the handler's
 * thread rather than inside the receiver.
 */
package com.sysato.kankan.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

final class FeedbackReceiver extends BroadcastReceiver {
	final MoreFeedbackActivity activity;

	FeedbackReceiver(final MoreFeedbackActivity mActivity) {
		super();
		activity = mActivity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if ("com.sysato.kankan.intent.action.update_feedback".equals(action)) {
			// Leaves new-feedback mode on the activity's state object first; message 1 then clears
			// the input and reloads the list.
			activity.feedbackState.newFeedbackMode = false;
			activity.handler.sendEmptyMessage(1);
		} else if ("com.sysato.kankan.intent.action.get_feedback_finish".equals(action)) {
			Bundle bundle = intent.getExtras();
			// With no extras nothing is sent, so the submit button stays as it was.
			if (bundle != null) {
				Message message;
				if (bundle.getBoolean("success", false)) {
					message = activity.handler.obtainMessage(4);
				} else {
					message = activity.handler.obtainMessage(5);
				}
				// The task id defaults to -1 when absent, and the parcelable result is whatever
				// the sender put under "feedback_result".
				message.arg1 = bundle.getInt("task_id", -1);
				message.obj = bundle.getParcelable("feedback_result");
				activity.handler.sendMessage(message);
			}
		}
	}
}
