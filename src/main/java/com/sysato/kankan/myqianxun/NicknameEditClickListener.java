package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.yingshi.R;

/**
 * Opens dialog 26 only while AppSettings.isNetworkConnected is set; otherwise it shows a toast
 * instead.
 */
final class NicknameEditClickListener implements View.OnClickListener {
	
	final ProfileEditAdapter adapter;
	
	NicknameEditClickListener(ProfileEditAdapter a){
		adapter = a;
	}

	@Override
	public final void onClick(View v) {
		if (AppSettings.isNetworkConnected) {
			adapter.activity.showDialog(26);
		} else {
			Toast.makeText(adapter.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
	}
}
