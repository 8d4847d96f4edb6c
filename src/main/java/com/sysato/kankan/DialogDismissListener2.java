package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

/**
 * Button listener that only closes its dialog.
 */
final class DialogDismissListener2 implements View.OnClickListener {
    final MoreActivity activity;
    final ConfirmDialog dialog;

    DialogDismissListener2(MoreActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
