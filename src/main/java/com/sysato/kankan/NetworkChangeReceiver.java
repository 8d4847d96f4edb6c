/*
 * On a connectivity change, refreshes the network, wifi and fast-mobile flags in AppSettings from
 * VideoUtils checks and may broadcast a network notice. On the app's exit action, it kills its own
 * process.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.sysato.kankan.util.VideoUtils;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final Kankan app;

    NetworkChangeReceiver(Kankan app) {
        super();
        this.app = app;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // All three flags are recomputed from the app context on each broadcast, not read from
            // the intent, so they reflect the state when the receiver runs.
            AppSettings.isNetworkConnected = VideoUtils.isNetworkAvailable(this.app);
            AppSettings.isWifiConnected = VideoUtils.isWifiConnected(this.app);
            AppSettings.isFastMobileNetwork = VideoUtils.isHighSpeedNetwork(this.app);
            // Broadcasts only if a network is connected but not wifi, notices are enabled and
            // networkNoticeSeen is unset. MainBroadcastReceiver answers with dialog 6.
            if (AppSettings.isNetworkConnected && !AppSettings.isWifiConnected
                    && AppSettings.isNotifyNetwork(this.app) && !AppSettings.networkNoticeSeen) {
                this.app.sendBroadcast(new Intent("com.sysato.kankan.intent.action.notify_network_change"));
            }
        } else if ("com.sysato.kankan.intent.action.exit_app".equals(action)) {
            // Killing its own pid ends the whole process at once.
            Process.killProcess(Process.myPid());
        }
    }
}
