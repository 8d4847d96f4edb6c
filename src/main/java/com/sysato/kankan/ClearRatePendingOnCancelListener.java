/*
 * Cancel listener for a detail screen dialog. It resets VideoDetailActivity's static ratePending
 * flag, which RatingStartClickListener sets to true before showing dialog 2.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class ClearRatePendingOnCancelListener implements DialogInterface.OnCancelListener {
    final VideoDetailActivity activity;

    ClearRatePendingOnCancelListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling clears the pending-rating flag that the download button sets.
        VideoDetailActivity.ratePending = false;
    }

}
