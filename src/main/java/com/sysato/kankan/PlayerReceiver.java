/*
 * Reacts to broadcasts for PlayerActivity: site lookups for the current video and episode, image
 * cache completions, download progress for the item being played, and ad changes. Results for
 * another video, episode or download are dropped. A successful site lookup reloads the sites, and
 * a failed one shows dialog 4 only while playState is 0. Cache updates and successful ad changes
 * end by posting refreshTask to eventHelper.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.types.AdInfo;
import com.sysato.kankan.util.AdCache;
import com.sysato.kankan.util.DownloadItem;
import com.sysato.kankan.util.UserDataStore;

final class PlayerReceiver extends BroadcastReceiver {
    final PlayerActivity activity;

    PlayerReceiver(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.sysato.kankan.intent.action.get_site_finish".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            int videoId = extras.getInt("video_id", -1);
            int episodeId = extras.getInt("episode_id", -1);
            // activity.videoInfo must be set before this broadcast arrives, because it is read
            // without a null check. A missing video_id reads as -1.
            if (activity.videoInfo.id != videoId) {
                return;
            }

            // An episode_id of -1, or a missing one, applies to every episode of the video; any
            // other value must equal episodeIndex.
            if (episodeId != -1 && activity.episodeIndex != episodeId) {
                return;
            }

            if (extras.getBoolean("success", false)) {
                PlayerActivity.reloadSites(activity);
                UserDataStore.insertRecordWithParams(activity, 6, 0L,
                        activity.videoInfo.id, activity.episodeIndex);
            } else {
                // Failures while playState is not 0 are ignored, with no dialog and no record.
                if (activity.playState == 0) {
                    activity.showDialog(4);

                    if (AppSettings.VERBOSE_LOG) {
                        UserDataStore.insertRecordWithParams(activity, 6, 1L,
                                activity.videoInfo.id, activity.episodeIndex);
                    }
                }
            }
        } else if ("com.sysato.kankan.intent.action.cache_image_finish".equals(action)) {
            activity.eventHelper.post(activity.refreshTask);
        } else if ("com.sysato.kankan.intent.action.download_update".equals(action)) {
            // No extras are checked until the activity has a download item.
            if (activity.downloadItem == null) {
                return;
            }

            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            int videoId = extras.getInt("video_id", -1);
            int episodeId = extras.getInt("episode_id", -1);
            String siteType = extras.getString("site_type");
            final DownloadItem item = activity.downloadItem;
            // All of useDownload, video, episode and site type must match. A missing site_type
            // extra never matches, and item.siteType must not be null.
            if (activity.useDownload && item.videoId == videoId
                    && item.episodeId == episodeId && item.siteType.equals(siteType)) {
                activity.refreshDownloadState();
            }
        } else if ("com.sysato.kankan.intent.action.ad_change".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                boolean success = extras.getBoolean("success", false);
                if (success) {
                    AdInfo info = AdCache.getAd(activity);
                    // The ad is replaced only when the cache returns one whose id differs from the
                    // current ad, or when no ad is set. The click listener is attached only for a
                    // non-empty link, so an ad image without a link does not react to taps.
                    if (info != null
                            && (activity.adInfo == null || activity.adInfo.getId() != info.getId())) {
                        activity.adInfo = info;
                        String link = info.getLink();
                        if (link != null && link.length() > 0) {
                            activity.adImageView.setOnClickListener(activity.adClickListener);
                        } else {
                            activity.adImageView.setOnClickListener(null);
                        }
                    }

                    // refreshTask is posted on every successful ad_change, even when the ad stayed
                    // the same.
                    activity.eventHelper.post(activity.refreshTask);
                }
            }
        }
    }
}
