package com.sysato.kankan;

import android.view.View;

final class OverlayShowTask implements Runnable {
    final PlayerActivity activity;

    OverlayShowTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A negative loadingTextId selects the loadingText string. Otherwise it is used as a
        // string resource id.
        if (activity.loadingTextId < 0) {
            activity.loadingTextView.setText(activity.loadingText);
        } else {
            activity.loadingTextView.setText(activity.loadingTextId);
        }
        activity.loadingPage.setVisibility(View.VISIBLE);
        activity.loadingBackground.setVisibility(View.VISIBLE);
        activity.overlayShown = true;

        // The AdView container takes precedence over the ad image. With neither flag set, no ad is
        // shown.
        if (activity.hasAdView) {
            activity.adContainer.setVisibility(View.VISIBLE);
        } else if (activity.hasAdImage) {
            activity.adImageView.setVisibility(View.VISIBLE);
        }
    }
}
