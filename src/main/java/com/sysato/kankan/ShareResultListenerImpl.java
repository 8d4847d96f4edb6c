/*
 * Turns share results into eventHelper messages that carry the platform in obj. Success posts 66.
 * Failure first calls SocialShare.login for that platform with a null third argument, then posts
 * 67.
 */
package com.sysato.kankan;

import android.os.Message;

import com.sysato.thirthparty.Platform;
import com.sysato.thirthparty.ShareCallback;
import com.sysato.thirthparty.SocialShare;

final class ShareResultListenerImpl implements ShareCallback {
    final VideoDetailActivity activity;

    ShareResultListenerImpl(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Platform platform) {
        SocialShare.login(activity, platform, null);
        final Message msg = new Message();
        msg.what = 67;
        msg.obj = platform;
        activity.eventHelper.sendMessage(msg);
    }

    @Override
    public final void onSuccess(Platform platform) {
        final Message msg = new Message();
        msg.what = 66;
        msg.obj = platform;
        activity.eventHelper.sendMessage(msg);
    }
}
