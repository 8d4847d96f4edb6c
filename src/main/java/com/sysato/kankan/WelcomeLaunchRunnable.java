package com.sysato.kankan;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sysato.kankan.myqianxun.DownloadActivity;

/**
 * Leaves the welcome screen: it restores the window flags, then opens the next screen and
 * finishes.
 */
final class WelcomeLaunchRunnable implements Runnable {
	final WelcomeActivity activity;

	WelcomeLaunchRunnable(WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
	}

	@Override
	public final void run() {
		WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
		// Clears only FLAG_FULLSCREEN of the window flags and keeps every other bit.
		attributes.flags = (~WindowManager.LayoutParams.FLAG_FULLSCREEN & attributes.flags);
		activity.getWindow().setAttributes(attributes);
		// FLAG_LAYOUT_NO_LIMITS is cleared separately through clearFlags.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		((FrameLayout.LayoutParams) activity.welcomeLayout.getLayoutParams()).topMargin = (-activity.statusBarHeight);
		if (AppSettings.isNetworkConnected) {
			Intent intent = new Intent(activity, HomeActivity.class);
			// The home screen opens the launch link, if any, once it has started.
			intent.setData(activity.launchUri);
			// Both targets use request code 15.
			activity.startActivityForResult(intent, 15);
		} else {
			Intent downloadIntent = new Intent(activity, DownloadActivity.class);
			downloadIntent.putExtra("show_download", true);
			// A notification_id of -1 is passed when the screen is opened from here.
			downloadIntent.putExtra("notification_id", -1);
			activity.startActivityForResult(downloadIntent, 15);
		}
		// The delayed task is removed before finish so it cannot run after this launch.
		WelcomeActivity.handler.removeCallbacks(activity.delayTask);
		activity.finish();
	}
}
