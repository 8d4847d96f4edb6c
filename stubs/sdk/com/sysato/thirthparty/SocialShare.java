// Stand-in for the third-party sign-in and share SDK (com.sysato.thirthparty): no platform is
// reached. A login answers at once with a fixed local identity for the platform, and a share
// answers success.
package com.sysato.thirthparty;

import android.app.Activity;
import android.content.Context;

public class SocialShare {
    private static final String[] NAMES = { "Sina Weibo", "Renren", "Facebook", "QQ" };

    public static void login(Activity activity, Platform platform, AuthListener listener) {
        if (listener != null) {
            final AuthResult result = new AuthResult();
            final String name = platform.name().toLowerCase();
            result.userId = "local_" + name;
            result.nickname = "Local " + getPlatformName(activity, platform) + " user";
            result.avatarUrl = "";
            result.accessToken = "local_token_" + name;
            listener.onResult(platform, result);
        }
    }

    public static String getPlatformName(Context context, Platform platform) {
        return NAMES[platform.ordinal()];
    }

    public static void startShare(Activity activity, Platform platform, String token, String title,
            String text, String imageUrl, ShareCallback callback) {
        callback.onSuccess(platform);
    }
}
