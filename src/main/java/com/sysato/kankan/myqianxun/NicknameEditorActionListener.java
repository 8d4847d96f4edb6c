package com.sysato.kankan.myqianxun;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.view.ConfirmDialog;

final class NicknameEditorActionListener implements TextView.OnEditorActionListener {
	
	final AccountLoginActivity activity;
	final ConfirmDialog dialog;
	
	NicknameEditorActionListener(AccountLoginActivity a, ConfirmDialog d) {
		activity = a;
		dialog = d;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
		// Only the Done action saves and closes; other actions leave the dialog as it is.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			String newNickname = dialog.editText.getText().toString().trim();
			// After trimming, a blank name or one equal to the stored name is not saved, but the
			// dialog still closes. A new name is uploaded as the button does, or the next profile
			// fetch would bring the old one back.
			if (newNickname != null && newNickname.length() > 0 && !newNickname.equals(AppSettings.getUserNickname(activity))) {
				UserTaskHelper.createUpdateUserInfoTask(activity, newNickname, AppSettings.getUserGender(activity), AppSettings.getUserAge(activity), AppSettings.getUserImage(activity));
				AppSettings.setUserNickname(activity, newNickname);
			}
			dialog.dismiss();
		}
		// Returning false lets the editor's default handling of the action run as well.
		return false;
	}
}
