package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.VideoUtils;

final class ShowVideoInfoClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    ShowVideoInfoClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Shows the info of the video currently on the detail screen.
        VideoUtils.openPlayerDefault(activity, activity.video);
    }

}
