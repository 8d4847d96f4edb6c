/*
 * Routes broadcasts to MoreActivity. Image cache results, feedback updates, and finished
 * recommendation and feedback requests become eventHelper messages 0 to 5. A new_version broadcast
 * is handled at once: it closes the open dialog and, if a check from this screen is pending, shows
 * dialog 3 when a newer version exists or dialog 2 otherwise. Request results carry the task id in
 * arg1 and the parcelable result in obj, with success choosing the even message code and failure
 * the odd one.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

final class MoreReceiver extends BroadcastReceiver {
    final MoreActivity activity;

    MoreReceiver(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.sysato.kankan.intent.action.cache_image_finish".equals(action)) {
            // obtainMessage returns a Message already targeted at eventHelper, and sendMessage
            // delivers it there with the cached image's string as obj.
            Message msg = activity.eventHelper.obtainMessage(0);
            msg.obj = intent.getStringExtra("cache_image");
            activity.eventHelper.sendMessage(msg);
        } else if ("com.sysato.kankan.intent.action.new_version".equals(action)) {
            // The dialog is closed on every new_version broadcast, even when no check from this
            // screen is pending.
            activity.closeCurrentDialog();
            if (activity.notifyPending) {
                // Clearing the flag first means a second new_version broadcast only closes dialogs
                // and shows no further result.
                activity.notifyPending = false;
                if (AppSettings.hasNewVersion) {
                    activity.showDialog(3);
                    // Once offered here, the update isn't offered again by the next dock screen
                    // (MainActivity).
                    AppSettings.hasNewVersion = false;
                } else {
                    activity.showDialog(2);
                }
            }
        } else if ("com.sysato.kankan.intent.action.update_feedback".equals(action)) {
            activity.eventHelper.sendEmptyMessage(1);
        } else if ("com.sysato.kankan.intent.action.get_recommendation_finish".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Message msg;
                boolean success = extras.getBoolean("success", false);
                if (success) {
                    msg = activity.eventHelper.obtainMessage(2);
                } else {
                    msg = activity.eventHelper.obtainMessage(3);
                }
                // A missing task_id reads as -1 and a missing result as null, and the handler
                // receives both as they are. A missing success extra counts as failure.
                int taskId = extras.getInt("task_id", -1);
                Parcelable result = extras.getParcelable("recommendation_result");
                msg.arg1 = taskId;
                msg.obj = result;
                activity.eventHelper.sendMessage(msg);
            }
        } else if ("com.sysato.kankan.intent.action.get_feedback_finish".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Message msg;
                boolean success = extras.getBoolean("success", false);
                if (success) {
                    msg = activity.eventHelper.obtainMessage(4);
                } else {
                    msg = activity.eventHelper.obtainMessage(5);
                }
                int taskId = extras.getInt("task_id", -1);
                Parcelable result = extras.getParcelable("feedback_result");
                msg.arg1 = taskId;
                msg.obj = result;
                activity.eventHelper.sendMessage(msg);
            }
        }
    }
}
