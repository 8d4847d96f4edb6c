/*
 * Stops playback and then, when what is zero or more, sends it as an empty message to eventHelper;
 * a negative code such as -1 only stops playback.
 */
package com.sysato.kankan;

final class PlayerMessageTask implements Runnable {
    final PlayerActivity activity;
    final int what;

    PlayerMessageTask(PlayerActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public final void run() {
        activity.stopPlayback();
        if (what >= 0) {
            activity.eventHelper.sendEmptyMessage(what);
        }
    }
}
