package com.sysato.kankan.myqianxun;

import android.content.DialogInterface;
import android.content.Intent;

import com.sysato.kankan.util.UserDataStore;

final class ClearMessagesConfirmListener implements DialogInterface.OnClickListener {

	final AccountMessageActivity activity;

	ClearMessagesConfirmListener(AccountMessageActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(DialogInterface d, final int w) {
		// Order matters: mark all read in storage, reload the list, then
		// broadcast update_channel so ChannelUpdateReceiver refreshes badges.
		d.dismiss();
		UserDataStore.markAllMessagesRead(activity);
		activity.adapter.refresh();
		activity.sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
	}
}
