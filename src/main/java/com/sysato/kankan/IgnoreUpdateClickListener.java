package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class IgnoreUpdateClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ConfirmDialog dialog;
    
    IgnoreUpdateClickListener(MainActivity activity, ConfirmDialog dialog) {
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
