/*
 * Turns cache broadcasts into handler messages for ChannelsActivity. A finished image cache sends
 * message 1, a video-list cache result sends 20 on success or 21 on failure, and a filter cache
 * result sends 22 or 23. Video-list results are dropped unless the extras match the activity's
 * current category, order, tag, year and area. Filter results are dropped unless the category
 * matches, so results for another selection never reach the handler.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class ChannelsReceiver extends BroadcastReceiver {
    final ChannelsActivity activity;

    ChannelsReceiver(ChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.sysato.kankan.intent.action.cache_image_finish".equals(action)) {
            activity.eventHelper.sendEmptyMessage(1);
        } else if ("com.sysato.kankan.intent.action.get_video_cache".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            // Missing int extras read as -1, so a broadcast without type, order or tag matches
            // only when the compared activity value is also -1.
            int type = extras.getInt("type", -1);
            int order = extras.getInt("order", -1);
            int tag = extras.getInt("tag", -1);
            String year = extras.getString("year");
            String area = extras.getString("area");
            // type, order and tag must all match. tag is compared with the static filterTagId, not
            // an instance field.
            if (type != activity.categoryIndex || order != activity.orderIndex
                    || tag != ChannelsActivity.filterTagId) {
                return;
            }

            // Year and area match when both sides are null or when the filter string equals the
            // extra; a null filter against a non-null extra, or the reverse, drops the broadcast.
            boolean nullYear = ((ChannelsActivity.filterYear == null) && (year == null));
            boolean equalsYear = ((ChannelsActivity.filterYear != null) && ChannelsActivity.filterYear.equals(year));
            if (!nullYear && !equalsYear) {
                return;
            }

            boolean nullArea = (ChannelsActivity.filterArea == null && area == null);
            boolean equalsArea = (ChannelsActivity.filterArea != null && ChannelsActivity.filterArea.equals(area));
            if (!nullArea && !equalsArea) {
                return;
            }

            // A missing success extra counts as failure.
            if (extras.getBoolean("success", false)) {
                activity.eventHelper.sendEmptyMessage(20);
            } else {
                activity.eventHelper.sendEmptyMessage(21);
            }
        } else if ("com.sysato.kankan.intent.action.get_filter_cache".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            // Only the category is checked here; order, tag, year and area play no part for filter
            // results.
            int type = extras.getInt("type", -1);
            if (type != activity.categoryIndex) {
                return;
            }

            if (extras.getBoolean("success", false)) {
                activity.eventHelper.sendEmptyMessage(22);
            } else {
                activity.eventHelper.sendEmptyMessage(23);
            }
        }
    }
}
