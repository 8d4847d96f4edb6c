/*
 * Keeps AppSettings in step with external storage: an eject broadcast marks the card unmounted,
 * and a mount broadcast marks it mounted and refreshes dataDir.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.util.VideoUtils;

final class MediaStateReceiver extends BroadcastReceiver {
    final Kankan app;

    MediaStateReceiver(Kankan app) {
        super();
        this.app = app;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.MEDIA_EJECT".equals(action)) {
            AppSettings.sdcardMounted = false;
        } else if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
            AppSettings.sdcardMounted = true;
            // The directory is looked up again only on mount, so an eject leaves dataDir at its
            // old value.
            AppSettings.dataDir = VideoUtils.getOrCreateExternalDir();
        }
    }
}
