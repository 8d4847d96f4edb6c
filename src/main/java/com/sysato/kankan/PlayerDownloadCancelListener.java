/*
 * Cancel button of a player dialog. It closes the dialog and, in play state 3, brings back the
 * control panel. The dismiss comes first in both cases, so the panel is never shown under the
 * dialog.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class PlayerDownloadCancelListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    PlayerDownloadCancelListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The control panel reappears only in playState 3. Otherwise the click just closes the
        // dialog.
        if (activity.playState == 3) {
            activity.showControlPanel();
        }
    }
}
