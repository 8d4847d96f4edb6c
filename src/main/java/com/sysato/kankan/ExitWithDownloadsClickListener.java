/*
 * Main screen dialog button that exits the app. It clears dialogShowing and dismisses the dialog,
 * then calls markExitOnDestroy before Kankan.exitApp.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class ExitWithDownloadsClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    ExitWithDownloadsClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // dialogShowing is cleared first, as the network notice listeners also do.
        activity.dialogShowing = false;
        dialogInterface.dismiss();
        // Same order as the confirm path: prepare the restart, then exit.
        MainActivity.markExitOnDestroy(activity);
        Kankan.exitApp(activity);
    }
}
