/*
 * Hides the player's control panel through hideControlPanel. It holds the activity and no other
 * state.
 */
package com.sysato.kankan;

final class PlayerHideControlsTask implements Runnable {
    final PlayerActivity activity;

    PlayerHideControlsTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Wrapping the call as a Runnable lets hiding the control panel be posted or delayed on
        // the handler.
        activity.hideControlPanel();
    }
}
