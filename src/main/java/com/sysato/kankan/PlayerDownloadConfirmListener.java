package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.UserDataStore;

final class PlayerDownloadConfirmListener
		implements DialogInterface.OnClickListener {
	PlayerDownloadConfirmListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		// Dismisses first, then passes 8 with this video id and episode index, before task 5
		// starts.
		dialog.dismiss();
		UserDataStore.insertRecord(activity,
				8, activity.videoInfo.id,
				activity.episodeIndex);
		activity.startTask(5);
	}
}
