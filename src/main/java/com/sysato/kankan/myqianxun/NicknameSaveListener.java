/*
 * Saves a new nickname from the edit dialog and refreshes the profile rows.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.view.ConfirmDialog;

final class NicknameSaveListener implements View.OnClickListener {
	
	final AccountLoginActivity activity;
	final ConfirmDialog dialog;
	
	NicknameSaveListener(AccountLoginActivity a, ConfirmDialog d) {
		activity = a;
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		String newNickname = dialog.editText.getText().toString().trim();
		// The input is trimmed, so "  Ann " becomes "Ann"; a blank result or one equal to the
		// stored nickname is neither uploaded nor saved.
		if (newNickname != null && newNickname.length() > 0 && !newNickname.equals(AppSettings.getUserNickname(activity))) {
			UserTaskHelper.createUpdateUserInfoTask(activity, newNickname, AppSettings.getUserGender(activity), AppSettings.getUserAge(activity), AppSettings.getUserImage(activity));
			AppSettings.setUserNickname(activity, newNickname);
		}
		// The refresh and event 1 run even when nothing was saved.
		activity.editAdapter.notifyDataSetChanged();
		activity.eventHelper.sendEmptyMessage(1);
	}
}
