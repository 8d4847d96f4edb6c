/*
 * Tracks the battery level. The constructor registers a BatteryReceiver for
 * ACTION_BATTERY_CHANGED, the receiver writes into level, and getLevel returns the last value,
 * which is 0 until the first broadcast arrives. stop unregisters the receiver from the same
 * context and must come after construction.
 */
package com.sysato.kankan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class BatteryMonitor {
    
    private Context context;
    
    /**
     * Package-private so that BatteryReceiver can write it.
     */
    int level = 0;
    
    private BroadcastReceiver levelReceiver = new BatteryReceiver(this);
    
    public BatteryMonitor(Context context) {
        this.context = context;
        
        // 注册监听电池变化的服务
        this.context.registerReceiver(this.levelReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
    }
    
    public final int getLevel() {
        return this.level;
    }
    
    public final void stop() {
        // 销毁监听电池变化的服务
        this.context.unregisterReceiver(this.levelReceiver);
    }
}
