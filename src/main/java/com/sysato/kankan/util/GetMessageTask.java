/*
 * Pulls messages from the service, using the highest message id already seen, which is kept in
 * PrefStore under "last_message_id". Each message is stored through UserDataStore. Two broadcasts
 * follow on success, "update_channel" and then "get_message_finish". Failure sends only the
 * second, with success false.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.service.types.MessageList.Message;

final class GetMessageTask extends BackgroundTask {

	public GetMessageTask(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		MessageList messageList;
		try {
			ApiService api = ApiService.getInstance();
			// Defaults to 0 when no message has been recorded yet.
			int lastId = PrefStore.getInt(context, "last_message_id", 0);
			messageList = api.getMessages(lastId);
			if (messageList != null && messageList.messages != null) {
				int id = lastId;
				for (Message msg : messageList.messages) {
					UserDataStore.insertMessage(context, msg);
					// Tracks the largest id in this batch. For example, with lastId 5 and messages
					// 6, 9 and 7, the value 9 is saved.
					if (msg.id > id) {
						id = msg.id;
					}
				}
				if (id != lastId) {
					PrefStore.putInt(context, "last_message_id", id);
				}

				// Sent whenever the messages array is non-null, even if it is empty.
				Intent updateIntent = new Intent("com.sysato.kankan.intent.action.update_channel");
				updateIntent.setPackage(context.getPackageName());
				context.sendBroadcast(updateIntent);
			} else {
				// A response without a messages array counts as a failure.
				messageList = null;
			}
		} catch (ServiceException e) {
			messageList = null;
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_message_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		bundle.putBoolean("success", messageList != null);
		if (messageList != null) {
			bundle.putParcelable("message_result", messageList);
		}
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
}
