/*
 * Calls updateBadges on the activity when the update_channel broadcast arrives; intents with any
 * other action are ignored.
 */
package com.sysato.kankan.myqianxun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChannelUpdateReceiver extends BroadcastReceiver {
	
	final AccountBaseActivity activity;
	
	ChannelUpdateReceiver(AccountBaseActivity a) {
		activity = a;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.sysato.kankan.intent.action.update_channel".equals(intent.getAction())) {
			activity.updateBadges();
		}
	}
}
