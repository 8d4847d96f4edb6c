/*
 * Keeps the download page in step with download-manager broadcasts. Progress updates send a redraw
 * message and reschedule the activity's delayed run. The end of a clean-up closes the progress
 * dialog and broadcasts update_channel, and update_channel reloads the adapter.
 */
package com.sysato.kankan.myqianxun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载管理器广播接收器<br>
 * 
 */
final class DownloadReceiver extends BroadcastReceiver {

    /**
     *  下载页面
     */
    final DownloadActivity activity;

    DownloadReceiver(DownloadActivity context) {
        activity = context;
    }

    /**
     * 广播接收器
     * 
     * @param context
     *            目前上下文
     * @param intent
     *            意图
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 下载进度更新
        if ("com.sysato.kankan.intent.action.download_update".equals(action)) {
            // Any pending run is dropped before a new one is posted, so frequent updates keep
            // pushing it back by refreshInterval.
            activity.eventHelper.removeCallbacks(activity);
            activity.eventHelper.postDelayed(activity, DownloadActivity.refreshInterval);
            // 发送消息
            activity.eventHelper.sendEmptyMessage(30);
        } else if ("com.sysato.kankan.intent.action.finish_clean_download_video".equals(action)) {
            // 关闭正在执行中的对话框
            activity.closeCurrentDialog();
            // 发送更新频道的消息
            Intent updateIntent = new Intent("com.sysato.kankan.intent.action.update_channel");
            activity.sendBroadcast(updateIntent);
        } else if ("com.sysato.kankan.intent.action.update_channel".equals(action)) {
            // 更新下载列表
            activity.adapter.refresh();
        }
    }
}
