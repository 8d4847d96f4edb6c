/*
 * Copies the "level" extra of each battery broadcast into its BatteryMonitor, using 0 when the
 * extra is missing.
 */
package com.sysato.kankan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
    
    final BatteryMonitor owner;
    
    BatteryReceiver(BatteryMonitor owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        this.owner.level = intent.getIntExtra("level", 0);
    }
}
