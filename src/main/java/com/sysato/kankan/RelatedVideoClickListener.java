/*
 * Opens a related video taken from the clicked view's tag. If ContentCache already holds info for
 * that id, the detail opens at once. Otherwise the tagged video becomes cachedVideo, a video-info
 * task starts, and dialog 0 shows. VideoDetailReceiver later compares the get_video_info id with
 * cachedVideo.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.VideoUtils;

final class RelatedVideoClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    RelatedVideoClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final VideoInfo clickedVideo = (VideoInfo) view.getTag();
        final VideoInfo localVideo = ContentCache
                .getVideoInfo(clickedVideo.id);
        if (localVideo != null) {
            VideoUtils.openVideoDetail(activity, localVideo);
        } else {
            // Must be set before the task starts so the receiver can match its result.
            activity.cachedVideo = clickedVideo;
            TaskFactory.createVideoInfoTask(activity, clickedVideo.id);
            activity.showDialogById(0);
        }
    }

}
