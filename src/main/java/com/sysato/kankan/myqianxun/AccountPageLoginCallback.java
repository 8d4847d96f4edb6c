/*
 * Receives a third-party sign-in result on the account page and uses it to log the user in.
 */
package com.sysato.kankan.myqianxun;

import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.thirthparty.AuthListener;
import com.sysato.thirthparty.AuthResult;
import com.sysato.thirthparty.Platform;

final class AccountPageLoginCallback implements AuthListener {

    final AccountLoginActivity activity;

    AccountPageLoginCallback(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Platform platform, AuthResult result) {
        // Starts the login task with the returned id, nickname and avatar, then stores the
        // platform token that the bind buttons check.
        UserTaskHelper.createThirdPartyLoginTask(activity, platform, result.userId, result.nickname, result.avatarUrl);
        // Unlike the bind callback, no network check follows and no profile fetch is started here.
        UserTaskHelper.saveThirdPartyToken(activity, platform, result.accessToken);
    }
}
