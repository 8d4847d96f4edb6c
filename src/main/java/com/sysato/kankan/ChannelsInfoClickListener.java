package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoUtils;

final class ChannelsInfoClickListener implements View.OnClickListener {
    final ChannelsActivity activity;

    ChannelsInfoClickListener(ChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing until the current adapter has a video. Then it launches that video and logs
        // event 5 with its id.
        if (activity.currentAdapter != null
                && activity.currentAdapter.currentVideo != null) {
            VideoUtils.openVideoDetail(activity, activity.currentAdapter.currentVideo);
            UserDataStore.insertRecordWithParam1(activity, 5, 0L, activity.currentAdapter.currentVideo.id);
        }
    }

}
