/*
 * Shows the current ad's image. run() fetches the bitmap for activity.adInfo through ImageCache,
 * records the load with markAdImageLoaded and sets the image on adImageView. It does nothing when
 * no ad is set or the load returns null.
 */
package com.sysato.kankan;

import android.graphics.Bitmap;
import android.view.View;

import com.sysato.kankan.util.ImageCache;

final class AdBitmapTask implements Runnable {
    final PlayerActivity activity;

    AdBitmapTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.adInfo != null) {
            Bitmap bitmap = ImageCache.loadBitmap(activity, activity.adInfo.getImageUrl(), false);
            if (bitmap != null) {
                PlayerActivity.markAdImageLoaded(activity);
                activity.adImageView.setImageBitmap(bitmap);
                // The image is made visible only while the loading overlay is up and no ad view
                // has loaded, which matches OverlayShowTask preferring adContainer over
                // adImageView.
                if (activity.overlayShown && !activity.adViewLoaded) {
                    activity.adImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
