package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.UserDataStore;

final class PlayerExitConfirmListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    PlayerExitConfirmListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Event 8 is recorded if playback completed and event 7 otherwise. Both paths then start
        // task 5, like PlayerTryExitListener.
        if (activity.playState == 4) {
            UserDataStore.insertRecordWithParam1(activity, 8,
                    activity.videoInfo.id, activity.episodeIndex);
        } else {
            UserDataStore.insertRecordWithParam1(activity, 7,
                    activity.videoInfo.id, activity.episodeIndex);
        }

        activity.startTask(5);
    }
}
