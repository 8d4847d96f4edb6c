/*
 * Dialog button handler that re-enables WeiboActivity's follow button and then dismisses the
 * dialog, so the button takes clicks again after the dialog closes.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class WeiboEnableFollowClickListener implements DialogInterface.OnClickListener {
        final WeiboActivity activity;

    WeiboEnableFollowClickListener(WeiboActivity activity) {
        this.activity = activity;
    }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            activity.followButton
                    .setEnabled(true);
            dialog.dismiss();
        }

    }
