/*
 * List-dialog form of rating: the chosen item index becomes a score for the shown video, a
 * set-score task starts, and the dialog closes.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.TaskFactory;

final class ScoreDialogClickListener implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    ScoreDialogClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Item 0 sends 5; item 2 sends 3.
        final int score = 5 - which;
        TaskFactory.createSetScoreTask(activity, activity.video.id, score);
        dialog.dismiss();
    }

}
