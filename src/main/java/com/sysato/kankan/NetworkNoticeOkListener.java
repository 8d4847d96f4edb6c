/*
 * Network notice button that sets the static AppSettings.networkNoticeSeen flag, clears
 * MainActivity's dialogShowing and closes its ConfirmDialog. Unlike NetworkNoticeOffClickListener,
 * it does not call disableNotifyNetwork.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class NetworkNoticeOkListener implements View.OnClickListener {
    final MainActivity activity;
    final ConfirmDialog dialog;
    
    NetworkNoticeOkListener(MainActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        // Setting networkNoticeSeen stops NetworkChangeReceiver from broadcasting network notices.
        AppSettings.networkNoticeSeen = true;
        activity.dialogShowing = false;
        this.dialog.dismiss();
    }
}
