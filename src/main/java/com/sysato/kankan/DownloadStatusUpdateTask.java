/*
 * Keeps the player's loading text showing the download status by reposting itself on eventHelper
 * every indicatorHideDelay. Each run passes downloadItem to the static getDownloadStatusText and
 * puts the result in loadingTextView.
 */
package com.sysato.kankan;

final class DownloadStatusUpdateTask implements Runnable {
    final PlayerActivity activity;

    DownloadStatusUpdateTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Repeats only while a download item exists, useDownload is set and playState is not 3.
        // Once any of these fails, the loop stops without reposting.
        if (activity.downloadItem != null && activity.useDownload) {
            if (activity.playState != 3) {
                String text = PlayerActivity.getDownloadStatusText(activity, activity.downloadItem);
                activity.loadingTextView.setText(text);
                activity.eventHelper.postDelayed(this, PlayerActivity.indicatorHideDelay);
            }
        }
    }
}
