/*
 * Clears MainActivity's dialogShowing flag, then dismisses the dialog, so MainBroadcastReceiver
 * can show the network-change dialog again.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class DialogCloseClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    DialogCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.dialogShowing = false;
        dialogInterface.dismiss();
    }
}
