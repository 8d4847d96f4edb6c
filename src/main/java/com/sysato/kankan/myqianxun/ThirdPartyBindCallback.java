package com.sysato.kankan.myqianxun;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.thirthparty.AuthListener;
import com.sysato.thirthparty.AuthResult;
import com.sysato.thirthparty.Platform;

/**
 * 第三方绑定回调
 * 
 */
final class ThirdPartyBindCallback implements AuthListener {

    /**
     * mAccountActivity
     */
    final AccountNoLoginActivity mAccountActivity;

    /**
     * 
     * @param context
     *            the context
     */
    ThirdPartyBindCallback(AccountNoLoginActivity context) {
        mAccountActivity = context;
    }

    /**
     * the method called after auth action was done
     * 
     * @param platform
     *            action source
     * @param result
     *            result object
     */
    @Override
    public final void onResult(Platform platform, AuthResult result) {
        // The account is bound using the same fields as third-party login, and then that
        // platform's token is stored.
        UserTaskHelper.createThirdPartyBindTask(mAccountActivity, platform, result.userId,
                result.nickname, result.avatarUrl);
        UserTaskHelper.saveThirdPartyToken(mAccountActivity, platform, result.accessToken);

        // The profile task is created only when the network flag is set; otherwise the binding
        // ends after the token is saved.
        if (AppSettings.isNetworkConnected) {
            UserTaskHelper.createGetProfileTask(mAccountActivity);
        }
    }
}
