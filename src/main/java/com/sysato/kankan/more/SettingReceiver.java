package com.sysato.kankan.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.sysato.kankan.AppSettings;

final class SettingReceiver extends BroadcastReceiver {

	final MoreSettingActivity activity;

	SettingReceiver(final MoreSettingActivity mActivity) {
		super();
		activity = mActivity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if ("com.sysato.kankan.intent.action.new_version".equals(action)) {
			activity.dismissProgress();
			// A result is shown only when the user started the check. hasNewVersion picks the update
			// dialog (3) over the no-update dialog (2).
			if (activity.checkingUpdate) {
				activity.checkingUpdate = false;
				if (AppSettings.hasNewVersion) {
					activity.showDialog(3);
					// Once offered here, the update isn't offered again by the next dock screen.
					AppSettings.hasNewVersion = false;
				} else {
					activity.showDialog(2);
				}
			}
		} else if ("com.sysato.kankan.intent.action.finish_clean_cache".equals(action)) {
			activity.dismissProgress();
			Preference pref = activity.findPreference("clean_cache");
			// Shows a size of 0 after cleaning instead of measuring the directory again.
			pref.setSummary(MoreSettingActivity.formatSize(0));
		} else if ("com.sysato.kankan.intent.action.select_dir".equals(action)) {
			Bundle bundle = intent.getExtras();
			// The bundle is read without a null check. The chosen path is saved and shown as the
			// summary.
			String path = bundle.getString("select_dir");
			AppSettings.setDownloadPath(activity, path);
			Preference pref = activity.findPreference("set_catch_path");
			pref.setSummary(path);
		}
	}

}
