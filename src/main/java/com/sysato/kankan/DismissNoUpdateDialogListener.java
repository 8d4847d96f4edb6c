/*
 * View click listener for a ConfirmDialog on the more screen. It closes the dialog given at
 * construction, so it must be built with the same dialog whose button it is set on.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

/**
 * Button listener that only closes its dialog.
 */
final class DismissNoUpdateDialogListener implements View.OnClickListener {
    final MoreActivity activity;
    final ConfirmDialog dialog;

    DismissNoUpdateDialogListener(MoreActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
