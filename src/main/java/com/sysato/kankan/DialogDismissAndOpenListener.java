/*
 * Click handler for a MoreActivity dialog. It closes the dialog first, then hands
 * AppSettings.latestVersion to AppInitHelper.openUpdate, with the MoreActivity as its context.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.AppInitHelper;
import com.sysato.kankan.view.ConfirmDialog;

final class DialogDismissAndOpenListener implements View.OnClickListener {
    final MoreActivity activity;
    final ConfirmDialog dialog;

    DialogDismissAndOpenListener(MoreActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        AppInitHelper.openUpdate(activity, AppSettings.latestVersion);
    }
}
