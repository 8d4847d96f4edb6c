/*
 * Cancelling a dialog only clears dialogShowing, so the next network-change broadcast can show a
 * dialog again.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;
    
    MainCancelListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.dialogShowing = false;
    }
}
