/*
 * Hides both pause-time ad views, the container and the image, when posted or run as a Runnable on
 * the player's handler.
 */
package com.sysato.kankan;

import android.view.View;

final class AdHideTask implements Runnable {
    final PlayerActivity activity;

    AdHideTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.adContainer.setVisibility(View.GONE);
        activity.adImageView.setVisibility(View.GONE);
    }
}
