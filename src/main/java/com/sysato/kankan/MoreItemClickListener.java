/*
 * Acts on taps in MoreActivity's list by position. Rows 0, 1, 2, 3 and 6 open the settings, help,
 * feedback, recommendation and about screens with a left slide transition. Row 4 opens a web
 * address in an external viewer, row 5 starts an update check, and row 7 shows dialog 0. Positions
 * past 7, which MoreAdapter uses for blank padding rows, fall to default and do nothing.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.more.MoreAboutActivity;
import com.sysato.kankan.more.MoreFeedbackActivity;
import com.sysato.kankan.more.MoreHelpActivity;
import com.sysato.kankan.more.MoreRecommendActivity;
import com.sysato.kankan.more.MoreSettingActivity;
import com.sysato.kankan.util.AppInitHelper;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.yingshi.R;

final class MoreItemClickListener implements AdapterView.OnItemClickListener {
    final MoreActivity activity;

    MoreItemClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        switch (position) {
            case 0:
                Intent settingIntent = new Intent(activity,
                        MoreSettingActivity.class);
                activity.startActivity(settingIntent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case 1:
                Intent helpIntent = new Intent(activity, MoreHelpActivity.class);
                activity.startActivity(helpIntent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case 2:
                Intent feedbackIntent = new Intent(activity,
                        MoreFeedbackActivity.class);
                activity.startActivity(feedbackIntent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;

            case 3:
                Intent recommendationIntent = new Intent(activity,
                        MoreRecommendActivity.class);
                activity.startActivity(recommendationIntent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case 4:
                // The fixed address is opened with ACTION_VIEW, so a browser or another app that
                // handles the URI takes over.
                Uri uri = Uri.parse("http://weibo.com/example");
                Intent weiboIntent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(weiboIntent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case 5:
                // notifyPending must be set before the check starts, because MoreReceiver shows an
                // update result dialog only while this flag is true. MoreReceiver also calls
                // closeCurrentDialog when the new_version broadcast arrives. A record with
                // arguments 9 and 3 goes to UserDataStore.
                activity.notifyPending = true;
                activity.showDialogById(4);
                AppInitHelper.checkNewVersion(activity);
                UserDataStore.insertRecord(activity, 9, 3L);
                break;
            case 6:
                Intent aboutIntent = new Intent(activity, MoreAboutActivity.class);
                activity.startActivity(aboutIntent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case 7:
                // Uses the platform's showDialog, unlike case 5, which goes through
                // showDialogById.
                activity.showDialog(0);
                break;
            default:
                break;
        }
    }
}
