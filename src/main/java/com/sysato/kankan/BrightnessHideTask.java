/*
 * Counts down the player's brightness panel visibility on the activity's eventHelper handler. Each
 * run lowers brightnessHideCountdown and reposts after indicatorHideDelay until the count reaches
 * zero.
 */
package com.sysato.kankan;

import android.view.View;

final class BrightnessHideTask implements Runnable {
    final PlayerActivity activity;

    BrightnessHideTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The pending brightnessHideTask is removed first. Each run counts down once, hiding the
        // panel only at exactly 0 and otherwise reposting itself.
        activity.eventHelper.removeCallbacks(activity.brightnessHideTask);
        // Example: starting from 3, the first two runs leave 2 and 1 and repost, and the third run
        // leaves 0 and hides the panel.
        activity.brightnessHideCountdown--;
        if (activity.brightnessHideCountdown == 0) {
            activity.brightnessPanel.setVisibility(View.GONE);
        } else {
            activity.eventHelper.postDelayed(this, PlayerActivity.indicatorHideDelay);
        }
    }
}
