package com.sysato.kankan.myqianxun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.yingshi.R;

/**
 * Routes account broadcasts to the login activity. Most branches end by posting message 36 to its
 * event handler.
 */
final class AccountBroadcastReceiver extends BroadcastReceiver {

    final AccountLoginActivity activity;

    AccountBroadcastReceiver(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.sysato.kankan.intent.action.cache_image_finish".equals(action)) {
            // when the user profile photo has been cached to the local storage
            activity.eventHelper.sendEmptyMessage(36);
        } else if ("com.sysato.game.action.bind_with_thirthparty".equals(action)) {
            // upon bind to third-party, automatically update the user profile
            boolean success = intent.getExtras().getBoolean("success");
            // The profile is fetched again only on a successful bind with a network, but
            // the toast below shows in every case.
            if (success && AppSettings.isNetworkConnected) {
                UserTaskHelper.createGetProfileTask(activity);
            }
            Toast.makeText(activity, R.string.bind, Toast.LENGTH_SHORT).show();
        } else if ("com.sysato.action.get_user_profile_finish".equals(action)) {
            // updated the user profile locally
            ServiceResult result = intent.getExtras().getParcelable("service_result");
            // A null result leaves the saved user untouched and posts nothing.
            if (result != null) {
                AppSettings.saveUser(activity, result.user);
                activity.eventHelper.sendEmptyMessage(36);
                activity.showRegistDialog();
            }
        } else if ("com.sysato.game.action.upload_image_finish".equals(action)) {
            Bundle extras = intent.getExtras();
            // On success the upload task gets the stored nickname, gender and age together with
            // the new URL. The URL is then stored locally before message 36 is posted.
            if (extras.getBoolean("success")) {
                String url = extras.getString("image_url");
                UserTaskHelper.createUploadTask(activity, AppSettings.getUserNickname(activity),
                        AppSettings.getUserGender(activity), AppSettings.getUserAge(activity), url);
                AppSettings.setUserImage(activity, url);
                activity.eventHelper.sendEmptyMessage(36);
                Toast.makeText(activity, R.string.upload_image_success, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(activity, R.string.upload_image_failure, Toast.LENGTH_SHORT).show();
            }
        } else if ("com.sysato.game.action.update_user_info".equals(action)) {
            activity.eventHelper.sendEmptyMessage(36);
        } else if ("com.sysato.game.action.change_password".equals(action)) {
            // A false or missing "success" extra shows the failure toast.
            boolean success = intent.getExtras().getBoolean("success");
            if (success) {
                Toast.makeText(activity, R.string.change_pwd_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.change_pwd_failure, Toast.LENGTH_SHORT).show();
            }
        } else if ("com.sysato.kankan.intent.action.update_channel".equals(action)) {
            // infoAdapter may still be null, and then no notify happens.
            if (activity.infoAdapter != null) {
                activity.infoAdapter.notifyDataSetChanged();
            }
        }
    }
}
