/*
 * Opens the player from a download row's play indicator. DownloadListAdapter tags the indicator
 * with its DownloadItem, and this listener reads that tag back to pass the item's video info,
 * episode id and site type to VideoUtils.openPlayerWithSite.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.util.DownloadItem;
import com.sysato.kankan.util.VideoUtils;

final class DownloadActionClickListener implements View.OnClickListener {

    /** 下载页面 */
    final DownloadActivity activity;

    /**
     * 点击播放指示器
     * 
     * @param context
     *            当前上下文
     */
    DownloadActionClickListener(DownloadActivity context) {
        activity = context;
    }

    /**
     * 进入播放器
     * 
     * @param v
     *            view
     */
    @Override
    public final void onClick(View v) {
        // 获取当前下载任务
        DownloadItem item = (DownloadItem) v.getTag();
        // 进入播放器
        VideoUtils.openPlayerWithSite(activity, item.videoInfo, item.episodeId, item.siteType);
    }

}
