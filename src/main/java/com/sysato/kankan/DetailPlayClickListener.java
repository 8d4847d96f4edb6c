/*
 * Starts playback of the detail screen's video through VideoUtils.openPlayerDefault. Unlike
 * EpisodeClickListener, it passes no episode index.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.VideoUtils;

final class DetailPlayClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    DetailPlayClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Plays the video currently on the detail screen.
        VideoUtils.openPlayerDefault(activity, activity.video);
    }

}
