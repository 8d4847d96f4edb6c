/*
 * Plays one episode of the detail screen's video. Each episode button's view id is passed to
 * VideoUtils.openPlayer as the episode, so buttons must be given ids equal to their episode
 * indexes.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.VideoUtils;

final class EpisodeClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    EpisodeClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view's id is the episode of the current video to play.
        VideoUtils.openPlayer(activity, activity.video, v.getId());
    }

}
