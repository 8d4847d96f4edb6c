package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

import com.sysato.yingshi.R;

final class WeiboUpdateHandler extends Handler {
    final WeiboActivity activity;

    WeiboUpdateHandler(WeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Message 1 labels the button from following while a user exists. It re-enables the button in
        // every case.
        case 1: {
            // Uses the same lock as WeiboStatusReceiver so following is read together with the user.
            synchronized (activity.sessionState) {
                if (activity.sessionState.curPerson != null) {
                    if (activity.following) {
                        activity.followButton.setText(R.string.destroy_follow);
                    } else {
                        activity.followButton.setText(R.string.create_follow);
                    }
                }
                activity.followButton.setEnabled(true);
            }
            break;
        }
        default:
            break;
        }
    }
}
