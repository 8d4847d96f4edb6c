/*
 * Turns login and registration result broadcasts into feedback on the no-login page. Email login
 * and registration results first close the current progress dialog. A successful login may upload
 * favourites, then shows a success toast and calls startLogin. Registration saves the returned
 * token, starts a profile fetch and logs in with the password from the broadcast. Failures show
 * the message carried in the broadcast.
 */
package com.sysato.kankan.myqianxun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.CloudFavouritesTasks;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.yingshi.R;

/**
 * 登录广播接收器<br>
 * 
 */
final class LoginResultReceiver extends BroadcastReceiver {

    /**
     * 登录页面
     */
    final AccountNoLoginActivity activity;

    /**
     * Instantiates a new login result receiver.
     * 
     * @param context
     *            the context
     */
    LoginResultReceiver(AccountNoLoginActivity context) {
        activity = context;
    }

    /**
     * 登录结果
     * 
     * @param context
     *            the context
     * @param intent
     *            the intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.sysato.game.action.login".equals(action)) {
            // The dialog is closed before the result is read, so it goes away on failure as well
            // as on success.
            activity.closeCurrentDialog();
            Bundle extras = intent.getExtras();
            String message = extras.getString("message_result");
            boolean success = extras.getBoolean("success");
            // 如果登陆成功
            if (success) {
                // Favourites are uploaded only when the network flag is set and a Sysato token is
                // already stored.
                if (AppSettings.isNetworkConnected) {
                    // Favourites are uploaded only when both this token check and the network flag
                    // pass; the success toast and startLogin follow either way.
                    if (UserTaskHelper.getSysatoToken(activity) != null) {
                        // 上传收藏
                        CloudFavouritesTasks.startUploadFavourites(activity);
                    }
                }
                Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show();
                activity.startLogin(activity);
            } else {
                // 显示登录失败信息
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        } else if ("com.sysato.game.action.login_by_thirthparty".equals(action)) {
            // 第三方登陆
            Bundle extras = intent.getExtras();
            // Third-party results close no dialog here, and a failure produces no toast or other
            // action.
            if (extras.getBoolean("success")) {
                if (AppSettings.isNetworkConnected) {
                    if (UserTaskHelper.getSysatoToken(activity) != null) {
                        // 上传收藏
                        CloudFavouritesTasks.startUploadFavourites(activity);
                    }
                }
                Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show();
                activity.startLogin(activity);
            }
        } else if ("com.sysato.game.action.register".equals(action)) {
            activity.closeCurrentDialog();
            Bundle extras = intent.getExtras();
            boolean success = extras.getBoolean("success");
            String password = extras.getString("password");
            // The access_token extra holds the token on success and the error text on failure, as
            // the two branches below use it.
            String tokenOrMessage = extras.getString("access_token");
            if (success) {
                UserTaskHelper.saveSysatoToken(activity, tokenOrMessage);
                Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show();
                // 快速注册成功后获取用户信息
                UserTaskHelper.createGetProfileTask(activity);
                // The token is saved and the profile task is started before logging in with the
                // password carried by the broadcast.
                activity.startLoginWithPassword(activity, password);
            } else {
                Toast.makeText(activity, tokenOrMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
