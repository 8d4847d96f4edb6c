package com.sysato.kankan.myqianxun;

import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.thirthparty.AuthListener;
import com.sysato.thirthparty.AuthResult;
import com.sysato.thirthparty.Platform;

/**
 * 第三方登录回调
 * 
 */
final class ThirdPartyLoginCallback implements AuthListener {

    /**
     * mAccountActivity
     */
    final AccountNoLoginActivity mAccountActivity;

    /**
     * 
     * @param context
     *            the context
     */
    ThirdPartyLoginCallback(AccountNoLoginActivity context) {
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
        // The login task gets the platform user id, nickname and avatar. The platform access token
        // is then stored separately for that platform.
        UserTaskHelper.createThirdPartyLoginTask(mAccountActivity, platform, result.userId,
                result.nickname, result.avatarUrl);
        UserTaskHelper.saveThirdPartyToken(mAccountActivity, platform, result.accessToken);
    }
}
