/*
 * Computes the on-disk size of the app's cache directory on a worker thread. It then posts the
 * formatted size for the "clean_cache" preference back to the UI thread.
 */
package com.sysato.kankan.more;

import android.preference.Preference;

import com.sysato.kankan.AppSettings;

import java.io.File;

final class CacheSizeLoader implements Runnable {

	final MoreSettingActivity activity;

	CacheSizeLoader(final MoreSettingActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void run() {
		final Preference pref = activity.findPreference("clean_cache");
		long size = activity.computeDirSize(new File(AppSettings.dataDir + "cache/"));
		final String sizeStr = MoreSettingActivity.formatSize(size);
		// Widget changes must happen on the UI thread, so the preference and the formatted text
		// are handed to SummaryUpdater through runOnUiThread.
		activity.runOnUiThread(new SummaryUpdater(this, pref, sizeStr));
	}
}
