/*
 * Settings screen built from a preference XML resource. onCreate registers SettingReceiver for the
 * version, cache-cleaning, weibo and directory-selection broadcasts, applies the stored
 * orientation, adjusts preferences, and starts the cache-size thread. Preference clicks start the
 * actions, and SettingReceiver later completes them. The progress dialog's message id and
 * cancelability live in static fields so a recreated instance can show it again in onStart.
 * checkingUpdate and exitAppOnDestroy are written by the listener classes and read by
 * SettingReceiver and onDestroy.
 */
package com.sysato.kankan.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.FileExplorerActivity;
import com.sysato.kankan.util.AppInitHelper;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.yingshi.R;

import java.io.File;
import java.text.DecimalFormat;

public class MoreSettingActivity extends PreferenceActivity {
	private static final String TAG = MoreSettingActivity.class.getCanonicalName();
	/** progress dialog */
	private ProgressDialog progressDialog;
	/** message id */
	private static int progressMessageId = -1;
	/**
	 * Static like progressMessageId, so it outlives this instance. A progressMessageId of -1 means
	 * no progress dialog should be shown.
	 */
	private static boolean progressCancelable;
	// 是否点击了检查更新
	boolean checkingUpdate = false;
	/**
	 * Set by UpdateCancelListener when a forced update is declined. onDestroy then broadcasts the
	 * exit_app action.
	 */
	boolean exitAppOnDestroy = false;
	private BroadcastReceiver settingsReceiver = new SettingReceiver(this);

	private Preference.OnPreferenceChangeListener orientationListener = new OrientationChangeListener(this);
	/**
	 * Run on a new thread from onCreate; it reads the size with computeDirSize and formats it with
	 * formatSize.
	 */
	private Runnable cacheSizeLoader = new CacheSizeLoader(this);

	/** compute dir size */
	long computeDirSize(File dir) {
		// Sums the lengths of all files below dir, recursing into subdirectories. For example, a
		// 100-byte file plus a subdirectory holding a 50-byte file gives 150. A missing directory,
		// or a null listFiles result, adds 0.
		long size = 0;
		if (dir.exists()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; ++i) {
					if (children[i].isDirectory()) {
						size += computeDirSize(children[i]);
					} else {
						size += children[i].length();
					}
				}
			}
		}
		return size;
	}

	/** format the size */
	static String formatSize(long size) {
		// Chooses the largest unit below which the size falls, using binary steps of 1024. For
		// example, 1536 is at least 1024 but below 1048576, so it becomes 1536/1024 = "1.50K", and
		// 0 becomes "0.00B". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSizeString = "";
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}

	void setScreenOrientation(int orientation) {
		// 1 forces landscape, 2 forces portrait, and any other value lets the system decide.
		// Values come from AppSettings or from the parsed list preference.
		if (orientation == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 2) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	private void showProgress(int messageId, boolean cancelable, DialogInterface.OnCancelListener listener) {
		// The id and cancelability are recorded before the dialog exists, so onStart can rebuild
		// it after recreation.
		progressMessageId = messageId;
		progressCancelable = cancelable;
		// An existing dialog only gets its message swapped; the cancelability and cancel listener
		// given when it was first built stay in effect.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setMessage(getString(messageId));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(cancelable);
			progressDialog.setOnCancelListener(listener);
		} else {
			// switch contents
			progressDialog.setMessage(getString(messageId));
		}
		progressDialog.show();
	}

	/** dismiss dialog */
	private void dismissProgressDialog(boolean keepMessageId) {
		if (progressDialog != null) {
			try {
				// An IllegalArgumentException from dismiss is swallowed, covering a dialog whose
				// window is already gone.
				progressDialog.dismiss();
			} catch (IllegalArgumentException ex) {
				// dismiss already
			} finally {
				// Clearing the reference makes the next showProgress build a fresh dialog for the
				// current instance. keepMessageId leaves the static id in place so onStart can
				// show it again.
				progressDialog = null;
				if (!keepMessageId) {
					progressMessageId = -1;
				}
			}
		}
	}

	/** dismiss the progress dialog */
	public final void dismissProgress() {
		// Clears the remembered message id as well, so the dialog does not reappear in onStart.
		dismissProgressDialog(false);
	}

	/**
	 * 页面初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankan.intent.action.new_version");
		filter.addAction("com.sysato.kankan.intent.action.finish_clean_cache");
		filter.addAction("com.sysato.kankan.intent.action.weibo_bind_user");
		filter.addAction("com.sysato.kankan.intent.action.select_dir");
		registerReceiver(settingsReceiver, filter);

		// The stored orientation is applied before the preference content is loaded.
		setScreenOrientation(AppSettings.getScreenOrientation(this));

		// set the contents view
		addPreferencesFromResource(R.xml.setting);

		// The external player entry is removed from the "player" group when AppSettings reports
		// the device can't support it.
		if (!AppSettings.supportExternalPlayer(this)) {
			Preference ext = findPreference("setting_external_player");
			PreferenceGroup pg = (PreferenceGroup) findPreference("player");
			pg.removePreference(ext);
		}
		ListPreference lp = (ListPreference) findPreference("setting_screen_orientation");
		lp.setOnPreferenceChangeListener(orientationListener);
		// Page cleaning is only offered while ContentCache holds cached content.
		if (!ContentCache.hasCachedContent()) {
			// 没有需要清理的页面
			Preference cleanPage = findPreference("clean_page");
			cleanPage.setEnabled(false);
		}
		// Shows the current download path; SettingReceiver updates it after a directory is chosen.
		findPreference("set_catch_path").setSummary(AppSettings.getDownloadPath(this));

		// The recursive directory walk runs off the UI thread; CacheSizeLoader posts the result
		// back.
		new Thread(cacheSizeLoader).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.logo);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.no_need_update);
			builder.setPositiveButton(R.string.dialog_ok, new DialogDismissListener(this));
			dialog = builder.create();
			break;
		case 3:
			// 升级
			if (AppSettings.latestVersion == null) {
				// Returning null builds no update dialog when no version info has been received.
				return null;
			}
			AlertDialog.Builder builderVersion = new AlertDialog.Builder(this);
			builderVersion.setIcon(R.drawable.logo);
			builderVersion.setTitle(R.string.whether_update);
			// The message is the version followed by a blank line and the release notes.
			String msg = AppSettings.latestVersion.version + "\n\n" + AppSettings.latestVersion.whatsNew;
			builderVersion.setMessage(msg);
			builderVersion.setPositiveButton(R.string.yes, new UpdateConfirmListener(this));
			builderVersion.setNegativeButton(R.string.no, new UpdateCancelListener(this));
			dialog = builderVersion.create();
			break;
		case 7:
			ConfirmDialog dlg = new ConfirmDialog(this);
			dialog = dlg;
			dlg.setSingleButton();
			dlg.setTitle(R.string.setting_open_external_player);
			dlg.setMessage(R.string.setting_open_external_player_message);
			dlg.setOnConfirmListener(new ExternalPlayerDialogListener(this, dlg));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/** on destroy */
	@Override
	public void onDestroy() {
		// The receiver is unregistered first, and the progress dialog is dismissed with its id
		// kept so a recreated screen shows it again.
		unregisterReceiver(settingsReceiver);
		dismissProgressDialog(true);
		super.onDestroy();
		// The exit broadcast is sent only after super.onDestroy when a forced update was declined.
		if (exitAppOnDestroy) {
			Intent intent = new Intent("com.sysato.kankan.intent.action.exit_app");
			sendBroadcast(intent);
		}
	}

	/** key down */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not a key repeat, closes the screen with the right-slide
		// animation; returning true consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** handle clicks on the preferences */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();

		if ("clean_cache".equals(key)) {
			// clear the cache
			showProgress(R.string.clean_cache, false, null);
			ImageCache.clearCache(this);
			UserDataStore.insertRecord(this, 9, 5L);
		} else if ("clean_page".equals(key)) {
			// clear page content
			ContentCache.clearCaches();
			// The entry is disabled because the page caches were just emptied, matching the check
			// in onCreate.
			preference.setEnabled(false);
			UserDataStore.insertRecord(this, 9, 6L);
		} else if ("check_new".equals(key)) {
			// The flag is set before the check starts so SettingReceiver shows a result dialog.
			// Cancelling the progress dialog resets it through SettingCancelListener.
			checkingUpdate = true;
			showProgress(R.string.update_data, true, new SettingCancelListener(this));
			AppInitHelper.checkNewVersion(this);
			UserDataStore.insertRecord(this, 9, 3L);
		} else if ("more_recommendation".equals(key)) {
			Uri uri = Uri.parse("http://www.appsite.example/");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			startActivity(intent);
			UserDataStore.insertRecord(this, 9, 2L);
		} else if ("setting_external_player".equals(key)) {
			// The external player dialog is shown only when the setting reads as enabled after the
			// click.
			if (AppSettings.isExternalPlayer(this)) {
				showDialog(7);
				UserDataStore.insertRecord(this, 10, 0L);
			} else {
				UserDataStore.insertRecord(this, 10, 1L);
			}
		} else if ("set_catch_path".equals(key)) {
			// The chosen directory comes back through the select_dir broadcast handled by
			// SettingReceiver.
			Intent intent = new Intent(this, FileExplorerActivity.class);
			startActivity(intent);
		} else {
			// Keys not handled here return false so the default preference handling runs.
			return false;
		}
		return true;
	}

	/** on Start */
	@Override
	public void onStart() {
		super.onStart();
		// A non-negative id means a progress dialog was still open when the previous instance was
		// destroyed. It is shown again without a cancel listener.
		if (progressMessageId >= 0) {
			showProgress(progressMessageId, progressCancelable, null);
		}
	}

	/** on Stop */
	@Override
	public void onStop() {
		super.onStop();
	}
}
