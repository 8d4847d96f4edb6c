/*
 * Opens a tapped message: the row's item is cached on the adapter, a null item stops the tap,
 * otherwise it is passed to openMessage.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.MessageList;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {

	final AccountMessageActivity activity;

	MessageItemClickListener(AccountMessageActivity a) {
		activity = a;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no adapter yet, taps do nothing.
		if(activity.adapter!=null){
			activity.adapter.cachedItem = activity.adapter.getItem(position);
			if (activity.adapter.cachedItem == null)
				return;
			activity.openMessage((MessageList.Message) activity.adapter.getItem(position));
		}
	}
}
