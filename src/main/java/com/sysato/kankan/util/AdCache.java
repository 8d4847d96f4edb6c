/*
 * Serves one in-memory ad while it is under an hour old; otherwise it returns null and starts a
 * GetAdTask in the background, so a fresh ad can only appear on a later call.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.AdInfo;

public class AdCache {
    @SuppressWarnings("unused")
    private static final String TAG = AdCache.class.getCanonicalName();

    static long lastLoadTime = 0;
    static AdInfo cachedAd = null;

    public static AdInfo getAd(Context context) {
        // is there an outstanding ad?
        AdInfo ad = null;

        if (cachedAd != null) {
            // cached ad is valid for one hour
            long startTime = System.currentTimeMillis() - 3600000;

            // The ad expires once it is more than an hour old; with lastLoadTime still 0 any
            // cached ad is dropped.
            if (lastLoadTime < startTime) {
                cachedAd = null;
            } else {
                ad = cachedAd;
                return ad;
            }
        }

        // start loading a new ad
        BackgroundTask task = new GetAdTask(context);
        BackgroundRunner.start(task);
        return ad;
    }
}
