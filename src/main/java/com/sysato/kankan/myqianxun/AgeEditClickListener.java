/*
 * Click handler for editing the user's age on the logged-in account page.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.yingshi.R;

/**
 * Opens dialog 18 only while AppSettings.isNetworkConnected is set; otherwise it shows a toast
 * instead.
 */
final class AgeEditClickListener implements View.OnClickListener {
	
	final AccountLoginActivity activity;
	
	AgeEditClickListener(AccountLoginActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		if (AppSettings.isNetworkConnected) {
			// Dialog 18 belongs to this listener; the gender and head edit listeners request 17
			// and 19 from the same activity.
			activity.showDialog(18);
		} else {
			Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
	}
}
