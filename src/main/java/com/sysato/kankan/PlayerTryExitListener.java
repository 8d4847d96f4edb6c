package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.UserDataStore;

final class PlayerTryExitListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    PlayerTryExitListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog, records event 8 for the current video and episode, then starts task
        // 5.
        dialog.dismiss();

        UserDataStore.insertRecordWithParam1(activity, 8,
                activity.videoInfo.id, activity.episodeIndex);

        activity.startTask(5);
    }
}
