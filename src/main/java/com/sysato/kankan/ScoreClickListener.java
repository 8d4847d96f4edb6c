/*
 * Sends the rating chosen from a score view for the shown video through a set-score task, then
 * cancels the rating dialog.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.view.ConfirmDialog;

final class ScoreClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final ConfirmDialog dialog;

    ScoreClickListener(VideoDetailActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Tags count down from the top score: tag 0 sends 5 and tag 4 sends 1.
        final int score = 5 - ((Integer) v.getTag()).intValue();
        TaskFactory.createSetScoreTask(activity, activity.video.id, score);
        dialog.cancel();
    }

}
