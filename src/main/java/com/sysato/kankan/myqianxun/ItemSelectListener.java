package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.yingshi.R;

/**
 * Each option view carries its zero-based index as a tag, and the age is stored as that index plus
 * one.
 */
final class ItemSelectListener implements View.OnClickListener {
	
	final AccountLoginActivity activity;
	final ConfirmDialog dialog;
	
	ItemSelectListener(AccountLoginActivity a, ConfirmDialog d) {
		activity = a;
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		// Dismissed first, so the dialog closes even when the tag is missing or there is no
		// network.
		dialog.dismiss();
		if(v.getTag()!=null){
			int index = (Integer)v.getTag();
			if (AppSettings.isNetworkConnected) {
				// Tag 0 becomes age 1 and tag 2 becomes age 3. The upload and the local setting
				// get the same value.
				UserTaskHelper.createUploadTask(activity, AppSettings.getUserNickname(activity), AppSettings.getUserGender(activity),index + 1, AppSettings.getUserImage(activity));
				AppSettings.setUserAge(activity, index+1);
				// Messages 1 and 36 go out only after the new age is stored.
				activity.eventHelper.sendEmptyMessage(1);
				activity.eventHelper.sendEmptyMessage(36);
			} else {
				Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
