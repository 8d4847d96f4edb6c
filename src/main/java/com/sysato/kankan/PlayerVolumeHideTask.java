/*
 * Counts down the volume panel's visibility on the player's eventHelper handler. It mirrors
 * BrightnessHideTask, using volumeHideCountdown and volumePanel.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayerVolumeHideTask implements Runnable {
    final PlayerActivity activity;

    PlayerVolumeHideTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The pending volumeHideTask is removed first. Each run counts down once, hiding the panel
        // only at exactly 0 and otherwise reposting itself.
        activity.eventHelper.removeCallbacks(activity.volumeHideTask);
        // Example: from a countdown of 2, the first run leaves 1 and reposts after
        // indicatorHideDelay, and the second run leaves 0 and hides the panel.
        activity.volumeHideCountdown--;
        if (activity.volumeHideCountdown == 0) {
            activity.volumePanel.setVisibility(View.GONE);
        } else {
            activity.eventHelper.postDelayed(this,
                    PlayerActivity.indicatorHideDelay);
        }
    }
}
