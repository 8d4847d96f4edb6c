/*
 * Download button of an update ConfirmDialog: it clears dialogShowing, dismisses the dialog it was
 * built with, then starts downloading AppSettings.latestVersion through
 * AppInitHelper.downloadUpdate.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.AppInitHelper;
import com.sysato.kankan.view.ConfirmDialog;

final class UpdateDownloadClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ConfirmDialog dialog;
    
    UpdateDownloadClickListener(MainActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        activity.dialogShowing = false;
        this.dialog.dismiss();
        AppInitHelper.downloadUpdate(activity, AppSettings.latestVersion);
    }
}
