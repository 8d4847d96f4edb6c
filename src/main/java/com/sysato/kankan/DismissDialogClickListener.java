/*
 * For any button, resets MainActivity's dialogShowing flag to false and dismisses the clicked
 * dialog, just as DialogCloseClickListener does.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    DismissDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.dialogShowing = false;
        dialogInterface.dismiss();
    }
}
