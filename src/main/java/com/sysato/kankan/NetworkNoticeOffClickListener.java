/*
 * Network notice button that turns the notice off through AppSettings.disableNotifyNetwork, then
 * clears dialogShowing and closes the ConfirmDialog given at construction. NetworkNoticeOkListener
 * sets networkNoticeSeen instead.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class NetworkNoticeOffClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ConfirmDialog dialog;
    
    NetworkNoticeOffClickListener(MainActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final  void onClick(View view) {
        // This turns off the isNotifyNetwork check that NetworkChangeReceiver uses before
        // notifying.
        AppSettings.disableNotifyNetwork(activity);
        activity.dialogShowing = false;
        this.dialog.dismiss();
    }
}
