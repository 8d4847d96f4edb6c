package com.sysato.kankan;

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
        // videoSite.sites[siteIndex], which must be in range. Then useDownload and playState 2 are
        // set before the UI tasks are posted, so those tasks read the new state.
        DownloadManager.addTask(activity, activity.videoInfo, activity.episodeIndex,
                activity.siteName);

        PlayerActivity.updateDownloadUrls(activity, activity.videoSite.sites[activity.siteIndex]);

        activity.useDownload = true;
        activity.urls = activity.downloadUrls;
        activity.playState = 2;

        activity.eventHelper.post(activity.progressUpdateTask);
        activity.eventHelper.post(activity.sectionUpdateTask);
        PlayerActivity.showDownloading(activity);
        activity.eventHelper.post(activity.titleUpdateTask);

        String episodeTitle = VideoUtils.getEpisodeTitle(activity, activity.videoInfo,
                activity.episodeIndex);
        String message = activity.getString(R.string.download_add, episodeTitle);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

        activity.stopPlayback();

        // Last step: the site is requested again asynchronously, with true.
        VideoSiteCache.getSiteAsync(activity, activity.videoInfo,
                activity.episodeIndex, true);
    }
}
