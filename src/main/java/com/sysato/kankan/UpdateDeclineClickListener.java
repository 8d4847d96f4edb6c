/*
 * Handles the decline button of the update dialog. It clears the activity's dialog flag and
 * dismisses the dialog. When AppSettings.latestVersion requires the update, it then ends the app.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class UpdateDeclineClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ConfirmDialog dialog;
    
    UpdateDeclineClickListener(MainActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        // Cleared before the dismiss, so the activity's flag already says no dialog is open when
        // the dialog goes away.
        activity.dialogShowing = false;
        this.dialog.dismiss();
        // Only a forced update restarts and exits; otherwise the dialog just closes. latestVersion
        // must be set here.
        if (AppSettings.latestVersion.forceUpdate) {
            // The activity is marked first, then Kankan.exitApp runs with that same activity.
            MainActivity.markExitOnDestroy(activity);
            Kankan.exitApp(activity);
        }
    }
}
