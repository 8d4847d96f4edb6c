/*
 * Refreshes the player screen by posting refreshTask and clockUpdateTask to eventHelper, which
 * runs them later from its queue. It then notifies the playlist adapter when one exists.
 */
package com.sysato.kankan;

final class PlayerRefreshTask implements Runnable {
    final PlayerActivity activity;

    PlayerRefreshTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.eventHelper.post(activity.refreshTask);
        activity.eventHelper.post(activity.clockUpdateTask);
        if (activity.playlistAdapter != null) {
            activity.playlistAdapter.notifyDataSetChanged();
        }
    }
}
