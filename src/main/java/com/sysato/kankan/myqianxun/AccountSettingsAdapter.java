/*
 * Builds the seven fixed rows of an account settings list: unread message count, password change,
 * four account-binding rows and logout. Each branch of getView inflates its row's layout and wires
 * a click listener held by the AccountLoginActivity, or a new ChangePasswordClickListener for the
 * password row. The binding rows read AppSettings to show bound or unbound text, and the message
 * row reads its count from UserDataStore.
 */
package com.sysato.kankan.myqianxun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.yingshi.R;

final class AccountSettingsAdapter extends BaseAdapter {
	
	final AccountLoginActivity activity;
	/**
	 * Row count returned by getCount; getView has a branch only for positions 0 to 6.
	 */
	int itemCount = 7;
	
	LayoutInflater inflater;
	
	public AccountSettingsAdapter(AccountLoginActivity a) {
		activity = a;
		inflater = LayoutInflater.from(a);
	}

	@Override
	public final int getCount() {
		return itemCount;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getViewTypeCount() {
		// Seven view types, one per row, matching the type-equals-position rule in
		// getItemViewType.
		return 7;
	}

	@Override
	public final int getItemViewType(int position) {
		// Because each position is its own type, the list only hands getView a recycled view
		// inflated for that same row, which is what lets every branch reuse convertView after a
		// null check.
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (position) {
		case 0:
			if (convertView == null) {
				// Inflated once per row; later calls reuse convertView and only refresh the
				// listener and the count.
				convertView = inflater.inflate(R.layout.my_sysato_account_item_message, null);
			}
			convertView.findViewById(R.id.item_message).setOnClickListener(activity.messageClickListener);
			TextView message = (TextView) convertView.findViewById(R.id.message_num);
			// The badge shows the unread count, e.g. 3 unread shows "3"; at 0 the badge is hidden
			// instead of showing "0".
			message.setText(String.valueOf(UserDataStore.countUnreadMessages(activity)));
			if(UserDataStore.countUnreadMessages(activity)==0){
				message.setVisibility(View.GONE);
			} else {
				message.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_sysato_account_item_changepwd, null);
			}
			// A new listener is made on each call; it opens the password dialog through this
			// adapter's activity.
			convertView.findViewById(R.id.item_change_pwd).setOnClickListener(new ChangePasswordClickListener(this));
			break;
		case 2:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_sysato_account_item_weibo, null);
			}
			TextView state = (TextView) convertView.findViewById(R.id.sina_state);
			// A bound account shows the bound text and the row is disabled; only an unbound row
			// gets a listener that starts binding. Rows 3 to 5 follow the same pattern with their
			// own AppSettings check and listener.
			if (AppSettings.hasWeiboId(activity)){
				state.setText(R.string.bind);
				convertView.setEnabled(false);
			}else{
				state.setText(R.string.unbind);
				convertView.findViewById(R.id.item_weibo).setOnClickListener(activity.sinaBindClickListener);
			}
			break;
		case 3:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_sysato_account_item_qq, null);
			}
			TextView qqState = (TextView) convertView.findViewById(R.id.qq_state);
			if (AppSettings.hasQqId(activity)) {
				qqState.setText(R.string.bind);
				convertView.setEnabled(false);
			} else {
				qqState.setText(R.string.unbind);
				convertView.findViewById(R.id.item_qq).setOnClickListener(activity.qqBindClickListener);
			}
			break;
		case 4:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_sysato_account_item_renren, null);
			}
			TextView renrenState = (TextView) convertView.findViewById(R.id.renren_state);
			if (AppSettings.hasRenrenId(activity)){
				renrenState.setText(R.string.bind);
				convertView.setEnabled(false);
			}else{
				renrenState.setText(R.string.unbind);
				convertView.findViewById(R.id.item_renren).setOnClickListener(activity.renrenBindClickListener);
			}
			break;
		case 5:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_sysato_account_item_facebook, null);
			}
			TextView facebookState = (TextView) convertView.findViewById(R.id.facebook_state);
			if (AppSettings.hasFacebookId(activity)) {
				facebookState.setText(R.string.bind);
				convertView.setEnabled(false);
			} else {
				facebookState.setText(R.string.unbind);
				convertView.findViewById(R.id.item_facebook).setOnClickListener(activity.facebookBindClickListener);
			}
			break;
		case 6:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_sysato_account_item_logout, null);
			}
			// The logout row only needs its listener; it has no text that depends on stored state.
			convertView.findViewById(R.id.item_logout).setOnClickListener(activity.logoutClickListener);
			break;
		}
		return convertView;
	}
}
