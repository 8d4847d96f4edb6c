/*
 * Confirm button of a restart dialog: it clears MainActivity's dialogShowing flag and dismisses
 * the dialog, then calls markExitOnDestroy before Kankan.exitApp.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class ConfirmRestartClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    ConfirmRestartClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.dialogShowing = false;
        dialogInterface.dismiss();
        MainActivity.markExitOnDestroy(activity);
        Kankan.exitApp(activity);
    }
}
