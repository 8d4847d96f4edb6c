/*
 * Hides the loading page, its background and both ad views. It also clears overlayShown, so
 * AdBitmapTask no longer shows an ad image that arrives later.
 */
package com.sysato.kankan;

import android.view.View;

final class OverlayHideTask implements Runnable {
    final PlayerActivity activity;

    OverlayHideTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingPage.setVisibility(View.GONE);
        activity.loadingBackground.setVisibility(View.GONE);
        activity.overlayShown = false;
        activity.adContainer.setVisibility(View.GONE);
        activity.adImageView.setVisibility(View.GONE);
    }
}
