package com.sysato.kankan;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.VideoSiteCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

final class DownloadDialogListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    DownloadDialogListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Steps after queuing the download follow in order. The source switches to
        // urls[sourceIndex], which must be in range. Then downloading and playState 2 are set
        // before the UI tasks are posted, so those tasks read the new state.
        DownloadManager.addTask(activity, activity.videoInfo, activity.episodeIndex,
                activity.site);

        String url = activity.sourceSet.urls[activity.sourceIndex];
        PlayerActivity.applySource(activity, url);

        activity.downloading = true;
        activity.sections = activity.sectionList;
        activity.playState = 2;

        activity.handler.post(activity.progressUpdateTask);
        activity.handler.post(activity.sectionUpdateTask);
        PlayerActivity.updateDownloadViews(activity);
        activity.handler.post(activity.titleUpdateTask);

        Context context = activity;
        String episodeTitle = VideoUtils.getEpisodeTitle(context, activity.videoInfo,
                activity.episodeIndex);
        String message = activity.getString(R.string.download_add, episodeTitle);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

        activity.startTask(-1);

        // Last step: the site is requested again asynchronously, with true.
        VideoSiteCache.getSiteAsync(activity, activity.videoInfo,
                activity.episodeIndex, true);
    }
}
