/*
 * Rating button on the detail screen. It sets ratePending, shows dialog 2, and starts a
 * TaskFactory check for whether the video is already scored. ClearRatePendingOnCancelListener
 * clears the same flag when its dialog is cancelled.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.TaskFactory;

final class RatingStartClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    RatingStartClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Marks a rating as pending and shows dialog 2. It then asks whether this video is already
        // scored.
        activity.ratePending = true;
        activity.showDialogById(2);
        TaskFactory.createCheckScoredTask(activity, activity.video.id);
    }

}
