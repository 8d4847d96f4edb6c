package com.sysato.kankan;

import android.view.View;

final class ControlsTimeoutTask implements Runnable {
    final PlayerActivity activity;

    ControlsTimeoutTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The pending brightnessHideTask is removed first. Each run counts down once, hiding the
        // panel only at exactly 0 and otherwise reposting itself.
        activity.handler.removeCallbacks(activity.brightnessHideTask);
        activity.brightnessHideCount--;
        if (activity.brightnessHideCount == 0) {
            activity.brightnessPanel.setVisibility(View.GONE);
        } else {
            activity.handler.postDelayed(this, PlayerActivity.indicatorHideDelay);
        }
    }
}
