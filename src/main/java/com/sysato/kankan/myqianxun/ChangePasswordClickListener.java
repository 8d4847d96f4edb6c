/*
 * Opens dialog 24 on the adapter's activity when AppSettings.isNetworkConnected is set, or shows a
 * no-network toast otherwise; it reaches the activity through the adapter that created it.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.yingshi.R;

final class ChangePasswordClickListener implements View.OnClickListener {
	
	final AccountSettingsAdapter adapter;
	
	ChangePasswordClickListener(AccountSettingsAdapter a){
		adapter = a;
	}

	@Override
	public final void onClick(View v) {
		if (AppSettings.isNetworkConnected) {
			adapter.activity.showDialog(24);
		} else {
			Toast.makeText(adapter.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
	}
}
