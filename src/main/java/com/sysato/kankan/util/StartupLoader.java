/*
 * Each start-up step wraps the given Context in one task and hands it to BackgroundRunner.submit.
 * The methods share no state between them.
 */
package com.sysato.kankan.util;

import android.content.Context;

/**
 * Start-up loading steps of the welcome screen: each submits one background task.
 */
public final class StartupLoader {
	/** Fetches the server's settings. */
	public static void loadConfig(Context context) {
		BackgroundRunner.submit(new ServerSettingTask(context));
	}

	/** Fetches the details of the downloaded videos that have no local record yet. */
	public static void loadChannels(Context context) {
		BackgroundRunner.submit(new ChannelSyncTask(context));
	}

	/** Uploads the user's recorded actions that the server has not had yet. */
	public static void uploadUnsyncedRecords(Context context) {
		BackgroundRunner.submit(new UnsyncedRecordUploadTask(context));
	}
}
