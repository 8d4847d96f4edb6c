// Stand-in for the AdMob ad SDK's banner view (com.google.ads.AdView): a plain empty view that
// loads no ad, so its listener is never told that an ad arrived.
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * Ignores size and publisher ID, which the real AdView uses.
     */
    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
    }

    /** Sets the listener told when an ad is received (never, here). */
    public void a(c_2 listener) {
    }

    /** Shrunk name of loadAd. */
    public void a(AdRequest request) {
    }

    public void loadAd(AdRequest request) {
    }
}
