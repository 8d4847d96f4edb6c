/*
 * Positive dialog button handler that dismisses the current dialog first and then asks the
 * activity to show dialog 1.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class VideoDetailPositiveListener implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    VideoDetailPositiveListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showDialogById(1);
    }

}
