/*
 * Makes the activity's ad container visible whenever a is called through c_2.
 */
package com.sysato.kankan;

import android.view.View;

import com.google.ads.c_2;

final class VideoAdListener implements c_2 {

    final VideoDetailActivity activity;

    VideoAdListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.adContainer.setVisibility(View.VISIBLE);
    }

}
