/*
 * Detail screen dialog button whose click closes the dialog it belongs to. The which argument is
 * ignored, so it behaves the same on any button it is set on.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class DismissBindingDialogListener implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    DismissBindingDialogListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only dismisses the dialog. No activity state changes.
        dialog.dismiss();
    }

}
