/*
 * Keeps WeiboActivity's following flag in step with weibo_update_user broadcasts while holding the
 * sessionState lock. After each such broadcast it posts message 1 to the activity's handler.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sysato.yingshi.R;

/**
 * Reacts to weibo follow broadcasts by showing a toast and then refreshing the follow button
 * through the activity's handler.
 */
final class WeiboStatusReceiver extends BroadcastReceiver {

    final WeiboActivity activity;

    WeiboStatusReceiver(WeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.sysato.kankan.intent.action.weibo_bind_user".equals(action)) {
            if (intent.getBooleanExtra("success", false) && activity.sessionState.curPerson != null) {
            }
        } else if ("com.sysato.kankan.intent.action.weibo_update_user".equals(action)) {
            int resid;
            synchronized (activity.sessionState) {
                // The flag from before the request is compared with the new followship value to
                // tell whether the follow or unfollow took effect.
                final boolean wasFollowing = activity.following;
                // following takes the new state even when success is false.
                activity.following = intent.getBooleanExtra("followship", false);
                if (intent.getBooleanExtra("success", false)) {
                    if (wasFollowing) {
                        // Following before and after means the unfollow failed. Following before
                        // and not after means it succeeded.
                        resid = activity.following ? R.string.weibo_unfollow_failed : R.string.weibo_unfollow_success;
                    } else {
                        // Not following before but following after means the follow succeeded.
                        resid = activity.following ? R.string.weibo_follow_success : R.string.weibo_follow_failed;
                    }
                    // The toast string takes curName as its format argument.
                    Toast.makeText(activity, activity.getResources().getString(resid, activity.sessionState.curName), Toast.LENGTH_SHORT).show();
                }
            }
            // Posted once the lock is released, whether or not the update succeeded.
            activity.handler.sendEmptyMessage(1);
        }
    }

}
