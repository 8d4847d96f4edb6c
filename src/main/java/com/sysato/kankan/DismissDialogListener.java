/*
 * Dialog button handler that dismisses the dialog whichever button was pressed and leaves activity
 * state unchanged.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    DismissDialogListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
