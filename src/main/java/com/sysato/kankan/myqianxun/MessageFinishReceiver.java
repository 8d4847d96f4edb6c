/*
 * Sends event 1 to the message activity's eventHelper when the get_message_finish broadcast
 * arrives; other actions are ignored.
 */
package com.sysato.kankan.myqianxun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MessageFinishReceiver extends BroadcastReceiver {
	
	final AccountMessageActivity activity;
	
	MessageFinishReceiver(AccountMessageActivity a) {
		activity = a;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.sysato.kankan.intent.action.get_message_finish".equals(intent.getAction())) {
			// Before the adapter exists the broadcast is dropped.
			if(activity.adapter!=null){
				activity.eventHelper.sendEmptyMessage(1);
			}
		}
	}
}
