/*
 * Handles the play/pause button by toggling the player and then always showing the control panel.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayToggleListener implements View.OnClickListener {
    final PlayerActivity activity;

    PlayToggleListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.playState == 3
                && !activity.playerBusy) {
            if (activity.player.isPlaying()) {
                // pauseOnPrepared follows the toggle: true after a pause, false after a resume.
                // Clicks outside playState 3, or while playerBusy, change nothing but still show
                // the panel.
                activity.pauseOnPrepared = true;
                activity.pausePlayback();
            } else {
                activity.pauseOnPrepared = false;
                activity.startPlayback();
            }
        }
        activity.showControlPanel();
    }
}
