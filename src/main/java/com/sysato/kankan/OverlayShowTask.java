/*
 * Shows the loading overlay with its text and one ad, and sets overlayShown, which AdBitmapTask
 * checks before showing an image loaded later; OverlayHideTask undoes all of it.
 */
package com.sysato.kankan;

import android.view.View;

final class OverlayShowTask implements Runnable {
    final PlayerActivity activity;

    OverlayShowTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A negative messageCode selects the messageText string. Otherwise it is used as a
        // string resource id.
        if (activity.messageCode < 0) {
            activity.loadingTextView.setText(activity.messageText);
        } else {
            activity.loadingTextView.setText(activity.messageCode);
        }
        activity.loadingPage.setVisibility(View.VISIBLE);
        activity.loadingBackground.setVisibility(View.VISIBLE);
        activity.overlayShown = true;

        // At most one ad is shown. A loaded ad view wins, and the image is used only if it has
        // loaded; with neither loaded, no ad appears.
        if (activity.adViewLoaded) {
            activity.adContainer.setVisibility(View.VISIBLE);
        } else if (activity.adImageLoaded) {
            activity.adImageView.setVisibility(View.VISIBLE);
        }
    }
}
