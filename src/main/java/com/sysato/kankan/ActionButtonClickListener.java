package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.VideoUtils;

final class ActionButtonClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    ActionButtonClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view's id chooses which action runs on the current video.
        VideoUtils.openPlayer(activity, activity.video, v.getId());
    }

}
