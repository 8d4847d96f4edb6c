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
	public final void onItemClick(AdapterView<?> p, View v, int pos, long i) {
		if(activity.adapter!=null){
			// The clicked message is kept on the adapter. A position with no item is ignored, and
			// nothing happens without an adapter.
			activity.adapter.cachedItem = activity.adapter.getItem(pos);
			if (activity.adapter.cachedItem == null)
				return;
			activity.openMessage((MessageList.Message) activity.adapter.getItem(pos));
		}
	}
}
