/*
 * Click handler for a MoreActivity dialog. It closes the dialog and, when the latest version is
 * marked as a forced update, exits the app through Kankan.exitApp.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class DialogDismissAndExitListener implements View.OnClickListener {
    final MoreActivity activity;
    final ConfirmDialog dialog;

    DialogDismissAndExitListener(MoreActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // AppSettings.latestVersion must be non-null here, because it is read without a check.
        if (AppSettings.latestVersion.forceUpdate) {
            Kankan.exitApp(activity);
        }
    }
}
