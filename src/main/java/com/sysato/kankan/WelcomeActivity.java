/*
 * Splash screen shown at launch. onCreate reads a video id from any launch URI and starts fetching
 * that video. It then runs loadTask on a new thread, posts delayTask to the shared static handler
 * after 3000 ms and applies the saved screen orientation.
 */
package com.sysato.kankan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.sysato.kankan.util.AppInitHelper;
import com.sysato.kankan.util.CloudFavouritesTasks;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.StartupLoader;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.UriRouter;
import com.sysato.yingshi.R;

public class WelcomeActivity extends Activity {
	private static final String TAG = WelcomeActivity.class.getCanonicalName();

	Uri launchUri = null;
	private int videoId = -1;
	static Handler handler = new Handler();
	FrameLayout welcomeLayout;
	
	int statusBarHeight;

	private Runnable loadTask = new WelcomeCheckRunnable(this);
	Runnable delayTask = new WelcomeLaunchRunnable(this);

	// Startup loading steps; the cloud sync only runs when a user is present
	static void loadStartupData(WelcomeActivity activity) {
		// The steps run in this order: version check, config, categories, channels, optional
		// favourites upload, unsynced records, then the message task.
		AppInitHelper.checkNewVersion(activity);
		StartupLoader.loadConfig(activity);
		ContentCache.getCategories(activity);
		StartupLoader.loadChannels(activity);
		if (AppSettings.getUserId(activity) != null) {
			CloudFavouritesTasks.startUploadFavourites(activity);
		}
		StartupLoader.uploadUnsyncedRecords(activity);
		TaskFactory.createMessageTask(activity);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back presses are consumed without calling super, so the splash cannot be
				// dismissed while it waits.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources resources = getResources();
		// The status bar height is read from a dimension resource rather than measured, so it is
		// known before the layout is drawn.
		statusBarHeight = resources.getDimensionPixelSize(R.dimen.status_bar_height);

		setContentView(R.layout.activity_welcome);
		welcomeLayout = (FrameLayout)this.findViewById(R.id.welcome_layout);

		Intent intent = getIntent();
		launchUri = intent.getData();
		if (launchUri != null) {
			// A negative result means the URI held no video id, and then no video task is started.
			videoId = UriRouter.parseVideoId(launchUri);
			if (videoId >= 0) {
				TaskFactory.createVideoInfoTask(this, videoId);
			}
		}
		// Loading runs off the main thread, while delayTask fires on the handler after 3000 ms
		// regardless of how far loading has got.
		new Thread(loadTask).start();
		handler.postDelayed(delayTask, 3000);

		// 1: landscape, 2: portrait, otherwise follow the sensor
		int orientation = AppSettings.getScreenOrientation(this);
		if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
