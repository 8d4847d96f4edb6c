/*
 * Dialog button handler whose onClick is empty, so a press changes no activity or dialog state
 * here.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class NoopDialogClickListener implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    NoopDialogClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
