package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.AppSettings;
import com.sysato.thirthparty.Platform;

import java.io.File;

public class UserTaskHelper {
    private static final String TAG = UserTaskHelper.class.getCanonicalName();

    public static BackgroundTask createLoginTask(Context context, String userName, String password) {
        BackgroundTask task = new LoginTask(context, userName, password);
        BackgroundRunner.run(task);
        return task;
    }

    public static BackgroundTask createChangePasswordTask(Context context, String password) {
        BackgroundTask task = new ChangePasswordTask(context, password);
        BackgroundRunner.run(task);
        return task;
    }

    public static BackgroundTask createFastRegisterTask(Context context) {
        BackgroundTask task = new FastRegisterTask(context);
        BackgroundRunner.run(task);
        return task;
    }
    
    public static BackgroundTask createApkInstallTask(Context context, File img) {
        BackgroundTask task = new UploadImageTask(context, img);
        BackgroundRunner.run(task);
        return task;
    }

    public static BackgroundTask createUploadTask(Context context, String nickName, int sex, int area, String about) {
        BackgroundTask task = new UpdateUserInfoTask(context, nickName, sex, area, about);
        BackgroundRunner.run(task);
        return task;
    }

    public static BackgroundTask createThirdPartyLoginTask(Context context, Platform thirdParty, String openId,
                                                           String accessToken, String accessSecret) {
        BackgroundTask task = new ThirdPartyLoginTask(context, thirdParty, openId, accessToken, accessSecret);
        BackgroundRunner.run(task);
        return task;
    }

    public static BackgroundTask createThirdPartyBindTask(Context context, Platform thirdParty, String openId,
                                                          String accessToken, String accessSecret) {
        BackgroundTask task = new ThirdPartyBindTask(context, thirdParty, openId, accessToken, accessSecret);
        BackgroundRunner.run(task);
        return task;
    }

    public static BackgroundTask createGetProfileTask(Context context) {
        BackgroundTask task = new UserProfileTask(context);
        BackgroundRunner.run(task);
        return task;
    }

    public static String getThirdPartyToken(Context context, Platform thirdParty) {
        String token = null;

        if (thirdParty == Platform.SINA) {
            token = PrefStore.getString(context, "sina_token", null);
        } else if (thirdParty == Platform.RENREN) {
            token = PrefStore.getString(context, "renren_token", null);
        } else if (thirdParty == Platform.FACEBOOK) {
            token = PrefStore.getString(context, "facebook_token", null);
        } else if(thirdParty == Platform.QQ){
        	token = PrefStore.getString(context, "qq_token", null);
        }

        return token;
    }

    public static void saveThirdPartyToken(Context context, Platform thirdParty, String token) {
        if (thirdParty == Platform.SINA) {
            PrefStore.putString(context, "sina_token", token);
        } else if (thirdParty == Platform.RENREN) {
            PrefStore.putString(context, "renren_token", token);
        } else if (thirdParty == Platform.FACEBOOK) {
            PrefStore.putString(context, "facebook_token", token);
        } else if(thirdParty == Platform.QQ){
        	PrefStore.putString(context, "qq_token", token);
        }
    }

    public static String getSysatoToken(Context context) {
        return PrefStore.getString(context, "sysato_token", null);
    }

    public static void saveSysatoToken(Context context, String token) {
        PrefStore.putString(context, "sysato_token", token);
        AppSettings.accessToken = token;
    }

    public static boolean hasAnyThirdPartyToken(Context context) {
        return getThirdPartyToken(context, Platform.SINA) != null
                || getThirdPartyToken(context, Platform.RENREN) != null
                || getThirdPartyToken(context, Platform.FACEBOOK) != null
                || getThirdPartyToken(context, Platform.QQ) != null;
    }

    public static void clearAllTokens(Context context) {
        PrefStore.putString(context, "sina_token", null);
        PrefStore.putString(context, "renren_token", null);
        PrefStore.putString(context, "facebook_token", null);
        PrefStore.putString(context, "qq_token", null);
        PrefStore.putString(context, "sysato_token", null);
        AppSettings.accessToken = null;
        AppSettings.clearUser(context);
    }
}
