/*
 * Sets the player's file name label to the episode title that PlayerActivity.getEpisodeTitle
 * builds for the activity.
 */
package com.sysato.kankan;

final class TitleUpdateTask implements Runnable {
    final PlayerActivity activity;

    TitleUpdateTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.fileNameView.setText(PlayerActivity.getEpisodeTitle(activity));
    }
}
