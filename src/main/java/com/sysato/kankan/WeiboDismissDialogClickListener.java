/*
 * Dialog button handler for WeiboActivity that dismisses the dialog and changes nothing else,
 * whichever button was pressed.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class WeiboDismissDialogClickListener implements DialogInterface.OnClickListener {
        final WeiboActivity activity;

    WeiboDismissDialogClickListener(WeiboActivity activity) {
        this.activity = activity;
    }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    }
