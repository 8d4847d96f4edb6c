/*
 * Closes a player dialog on a button press and then lets playback continue through startPlayback,
 * as PlayToggleListener does when it resumes.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class PlayerDialogResumeListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    PlayerDialogResumeListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // pauseOnPrepared is always cleared. Playback resumes only in playState 3.
        activity.pauseOnPrepared = false;
        if (activity.playState == 3) {
            activity.startPlayback();
        }
    }
}
