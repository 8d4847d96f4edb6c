package com.sysato.kankan;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.c.a.b;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoSiteCache;

/**
 * A customized application class for kankan.
 */
public class Kankan extends Application
{
	private static final String TAG = Kankan.class.getCanonicalName();
	
	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
	private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);
	
	/**
	 * Elapsed time is stored in whole seconds; for example, a start 125,400 ms earlier records
	 * 125. Resetting the start to -1 lets the next onCreate record a new start time.
	 */
	public static void exitApp(Activity activity)
	{
		// add app time usage
		long startTime = AppSettings.getStartTime(activity);
		if(startTime > 0)
		{
			int appTime = (int)((System.currentTimeMillis() - startTime) / 1000);
			
			// add app time to user data store
			UserDataStore.insertRecord(activity, 0, appTime);
			
			// reset app start time
			AppSettings.setStartTime(activity, -1);
		}
		
		// release video content caches
		ContentCache.clearCaches();
		
		// release video site caches
		VideoSiteCache.clearCache();
		
		// stop current working tasks
		DownloadManager.pauseAll(activity);
		
		// set activity result
		activity.setResult(Activity.RESULT_OK);
		
		// finish current activity
		activity.finish();
	}
	
	@Override
	public void onCreate()
	{
		// reset start time
		if(AppSettings.getStartTime(this) < 0)
		{
			AppSettings.setStartTime(this, System.currentTimeMillis());
		}
		
		// register intent receivers
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.sysato.kankan.intent.action.exit_app");
		// One receiver handles both connectivity changes and the app's exit action.
		registerReceiver(connectivityReceiver, filter);
		
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
		mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		// Media mount and eject broadcasts carry a file: data URI, so the filter only matches them
		// with this scheme.
		mediaFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, mediaFilter);
		
		// initialize app settings
		AppSettings.init(this);
		
		// pass the site name to the library
		b.a(AppSettings.siteName);
		
		// mark local data for synching
		if(AppSettings.versionChanged)
		{
			VideoDbHelper.exportFavouritesToCloud(this);
		}
		
		// prepare content caches
		ContentCache.prepare();
		
		// load video site caches
		VideoSiteCache.loadCache();
		
		// initialize download manager
		DownloadManager.restoreTasks(this);
	}
	
	@Override
	public void onTerminate()
	{
		// release intent receivers
		try{
			unregisterReceiver(connectivityReceiver);
			unregisterReceiver(mediaReceiver);
		} catch (IllegalArgumentException e) {
    	
		}
		
		super.onTerminate();
	}
}
