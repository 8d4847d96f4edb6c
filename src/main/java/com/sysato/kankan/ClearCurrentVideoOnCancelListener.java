/*
 * Drops the activity's cachedVideo when a dialog is cancelled, so a later get_video_info broadcast
 * no longer matches the cached branch.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class ClearCurrentVideoOnCancelListener implements DialogInterface.OnCancelListener {
    final VideoDetailActivity activity;

    ClearCurrentVideoOnCancelListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cachedVideo = null;
    }

}
