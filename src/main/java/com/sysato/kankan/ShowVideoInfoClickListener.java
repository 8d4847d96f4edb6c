package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.VideoLauncher;

final class ShowVideoInfoClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    ShowVideoInfoClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Shows the info of the video currently on the detail screen.
        VideoLauncher.showVideoInfo(activity, activity.video);
    }

}
