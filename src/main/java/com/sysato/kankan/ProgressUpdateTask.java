/*
 * Updates the playback time labels and seek bar from the player's current position and
 * segmentDuration, then schedules itself again, so it repeats until removed from eventHelper.
 */
package com.sysato.kankan;

import com.sysato.kankan.util.VideoUtils;

final class ProgressUpdateTask implements Runnable {
    final PlayerActivity activity;

    ProgressUpdateTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.currentPosition = activity.player
                .getCurrentPosition();
        activity.currentDuration = activity.segmentDuration;
        activity.currentTimeView.setText(VideoUtils
                .formatDuration(activity.currentPosition));
        activity.durationView.setText(VideoUtils.formatDuration(activity.currentDuration));

        // The seek bar uses the times divided by 1000: a duration of 120000 and a position of
        // 45500 give a max of 120 and a progress of 45.
        activity.seekBar.setMax((int) (activity.currentDuration / 1000));
        activity.seekBar.setProgress((int) (activity.currentPosition / 1000));
        // bufferPercent is taken as a percentage of the duration on the same scale: 50 with
        // duration 120000 gives 50 * 120000 / 100000 = 60.
        activity.seekBar
                .setSecondaryProgress((int) (activity.bufferPercent * activity.currentDuration / 100000));

        // Each run posts this same task again after indicatorHideDelay; the loop stops only when
        // the task is removed from eventHelper.
        activity.eventHelper.postDelayed(this, PlayerActivity.indicatorHideDelay);
    }
}
