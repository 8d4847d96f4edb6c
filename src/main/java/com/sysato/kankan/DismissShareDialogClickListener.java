/*
 * View click handler that closes the ConfirmDialog given to its constructor; neither the clicked
 * view nor the activity affects what happens.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class DismissShareDialogClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final ConfirmDialog dialog;

    DismissShareDialogClickListener(VideoDetailActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
