/*
 * Handles the app's own broadcasts for MainActivity: a network-change notice shows dialog 6,
 * guarded by dialogShowing, and a channel update refreshes the badge.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;
    
    MainBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.sysato.kankan.intent.action.notify_network_change".equals(action)) {
            // The flag is set before showDialog, so repeated notices are ignored while the dialog
            // is up, until a dialog listener resets it.
            if (!activity.dialogShowing) {
                activity.dialogShowing = true;
                activity.showDialog(6);
            }
        } else if ("com.sysato.kankan.intent.action.update_channel".equals(action)) {
            activity.refreshBadge();
        } else if ("com.sysato.kankan.intent.action.new_version".equals(action)) {
        }
    }
}
