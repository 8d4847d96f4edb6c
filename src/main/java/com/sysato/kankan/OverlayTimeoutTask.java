package com.sysato.kankan;

import android.view.View;

final class OverlayTimeoutTask implements Runnable {
    final PlayerActivity activity;

    OverlayTimeoutTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The pending volumeHideTask is removed first. Each run counts down once, hiding the panel
        // only at exactly 0 and otherwise reposting itself.
        activity.handler.removeCallbacks(activity.volumeHideTask);
        activity.volumeHideCount--;
        if (activity.volumeHideCount == 0) {
            activity.volumePanel.setVisibility(View.GONE);
        } else {
            activity.handler.postDelayed(this,
                    PlayerActivity.indicatorHideDelay);
        }
    }
}
