package com.sysato.kankan;

import android.content.DialogInterface;

final class DismissDialogClickListener2 implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    DismissDialogClickListener2(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only dismisses the dialog. No activity state changes.
        dialog.dismiss();
    }

}
