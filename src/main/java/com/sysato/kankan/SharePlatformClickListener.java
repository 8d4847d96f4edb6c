/*
 * Maps a clicked share option to a Platform and posts it to the activity's eventHelper as message
 * 4, then cancels the share dialog. The view tag picks the platform: 0 SINA, 1 RENREN, 2 FACEBOOK,
 * 3 QQ. Any other tag matches no case, so nothing is posted and the dialog stays open.
 */
package com.sysato.kankan;

import android.os.Message;
import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.thirthparty.Platform;

final class SharePlatformClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final ConfirmDialog dialog;

    SharePlatformClickListener(VideoDetailActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be an Integer, or the cast throws.
        switch(((Integer)v.getTag()).intValue()) {
        case 0:
        {
            // Each case builds a fresh Message and differs only in the Platform placed in obj.
            final Message msg = new Message();
            msg.what = 4;
            msg.obj = Platform.SINA;
            activity.eventHelper.sendMessage(msg);
            dialog.cancel();
        }
        break;
        case 1:
        {
            final Message msg = new Message();
            msg.what = 4;
            msg.obj = Platform.RENREN;
            activity.eventHelper.sendMessage(msg);
            dialog.cancel();
        }
        break;
        case 2:
        {
            final Message msg = new Message();
            msg.what = 4;
            msg.obj = Platform.FACEBOOK;
            activity.eventHelper.sendMessage(msg);
            dialog.cancel();
        }
        break;
        case 3:
        {
            final Message msg = new Message();
            msg.what = 4;
            msg.obj = Platform.QQ;
            activity.eventHelper.sendMessage(msg);
            dialog.cancel();
        }
        break;
        }
    }

}
