/*
 * Receives broadcasts for the video detail screen and turns each known action into work on the
 * activity, mostly as a message on its eventHelper handler. Actions are matched by exact string.
 * Most branches read a success flag and choose between two message codes, and branches that read
 * extras skip intents that carry none. get_video_info is the exception: it opens a related video
 * the activity was waiting for, or reports on the video already shown. Unknown actions are
 * ignored.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.VideoUtils;

final class VideoDetailReceiver extends BroadcastReceiver {
    final VideoDetailActivity activity;

    VideoDetailReceiver(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.sysato.kankan.intent.action.cache_image_finish".equals(action)) {
            // obj carries the cache_image extra, which is null if the intent lacks it.
            Message msg = activity.eventHelper.obtainMessage(1);
            msg.obj = intent.getStringExtra("cache_image");
            activity.eventHelper.sendMessage(msg);
        } else if ("com.sysato.kankan.intent.action.set_score_finish".equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final Message msg;
                // Success posts 62 and failure posts 63. Both carry task_id in arg1 (-1 when
                // absent) and the new_score Parcelable in obj.
                if (extras.getBoolean("success", false)) {
                    msg = activity.eventHelper.obtainMessage(62);
                } else {
                    msg = activity.eventHelper.obtainMessage(63);
                }
                msg.arg1 = extras.getInt("task_id", -1);
                msg.obj = extras.getParcelable("new_score");
                activity.eventHelper.sendMessage(msg);
            }
        } else if ("com.sysato.kankan.intent.action.check_scored_finish".equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final Message msg;
                if (extras.getBoolean("success", false)) {
                    // Success posts 60 and failure posts 61, with task_id in arg1.
                    msg = activity.eventHelper.obtainMessage(60);
                } else {
                    msg = activity.eventHelper.obtainMessage(61);
                }
                msg.arg1 = extras.getInt("task_id", -1);
                // Message has only int arguments besides obj, so the scored flag travels as 1 or
                // 0.
                msg.arg2 = extras.getBoolean("scored", false) ? 1 : 0;
                activity.eventHelper.sendMessage(msg);
            }
        } else if ("com.sysato.kankan.intent.action.get_video_info".equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing video_id gives -1.
                final int videoId = extras.getInt("video_id", -1);
                // A pending related-video load is checked first. Its waiting dialog closes
                // whatever the outcome, and only success opens the detail.
                if (activity.cachedVideo != null && activity.cachedVideo.id == videoId) {
                    activity.closeCurrentDialog();
                    if (extras.getBoolean("success", false)) {
                        // The info is read from ContentCache, not from the intent, so the cache
                        // must hold this id when success arrives.
                        final VideoInfo video = ContentCache.getVideoInfo(activity.cachedVideo.id);
                        VideoUtils.openVideoDetail(activity, video);
                    }
                } else if (activity.video.id == videoId) {
                    if (extras.getBoolean("success", false)) {
                        activity.eventHelper.sendEmptyMessage(2);
                    } else {
                        activity.eventHelper.sendEmptyMessage(3);
                    }
                }
            }
        } else if ("com.sysato.kankan.intent.action.weibo_share_video".equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // Success posts 64 and failure posts 65.
                if (extras.getBoolean("success", false)) {
                    activity.eventHelper.sendEmptyMessage(64);
                } else {
                    activity.eventHelper.sendEmptyMessage(65);
                }
            }
        } else if ("com.sysato.kankan.intent.action.weibo_bind_user".equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null
                    && extras.getBoolean("success", false)) {
                // This branch shows dialog 15 directly instead of posting to eventHelper, and a
                // failed bind does nothing.
                activity.showDialog(15);
            }
        } else if ("com.sysato.kankan.intent.action.get_douban_reviews_finish".equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null
                    && extras.getBoolean("success", false)) {
                // Only success is reported: 68 here and 70 for also-likes. A failure posts
                // nothing.
                activity.eventHelper.sendEmptyMessage(68);
            }
        } else if ("com.sysato.kankan.intent.action.get_also_likes_finish".equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null
                    && extras.getBoolean("success", false)) {
                activity.eventHelper.sendEmptyMessage(70);
            }
        } else if ("com.sysato.game.action.login_by_thirthparty".equals(action)) {
            // Runs with no extras or success check.
            activity.showShareEditorDialog();
        }
    }

}
