/*
 * Posts one feedback entry to the API in the background; success broadcasts update_feedback, while
 * a failed reply or an exception ends in a get_feedback_finish broadcast with success false.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.PostResult;

public final class FeedbackPostTask extends BackgroundTask {
    /**
     * The four fields are passed unchanged to createFeedback.
     */
    int recordId;
    String content;
    String contact;
    String extra;

    public FeedbackPostTask(Context context, int id, String content, String contact, String extra) {
        super(context);
        this.recordId = id;
        this.content = content;
        this.contact = contact;
        this.extra = extra;
    }

    @Override
    public final void execute() {
        try {
            PostResult result = ApiService.getInstance().createFeedback(recordId, content, contact, extra);

            // Returning right after the success broadcast means the failure broadcast below is
            // sent only when the post did not succeed.
            if (result != null && result.success) {
                Intent intent = new Intent("com.sysato.kankan.intent.action.update_feedback");
                context.sendBroadcast(intent);
                return;
            }
        } catch (Exception e) {
            // ignore
        }
        // A failed post is reported as a failed list load, which enables the submit button again.
        Intent intent = new Intent("com.sysato.kankan.intent.action.get_feedback_finish");
        intent.putExtra("success", false);
        context.sendBroadcast(intent);
    }
}
