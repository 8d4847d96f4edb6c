/*
 * Receives a third-party sign-in result on the account page and uses it to bind that platform to
 * the current account. It then stores the platform token and, when online, refreshes the profile.
 */
package com.sysato.kankan.myqianxun;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.thirthparty.AuthListener;
import com.sysato.thirthparty.AuthResult;
import com.sysato.thirthparty.Platform;

final class AccountPageBindCallback implements AuthListener {

    final AccountLoginActivity activity;

    AccountPageBindCallback(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Platform platform, AuthResult result) {
        // Binds, then stores the token. The profile is fetched only with a network, the
        // same condition the bind broadcast uses.
        UserTaskHelper.createThirdPartyBindTask(activity, platform, result.userId, result.nickname, result.avatarUrl);
        // After this token is saved, a bind button such as QqBindClickListener finds a token for
        // the platform and does nothing on click.
        UserTaskHelper.saveThirdPartyToken(activity, platform, result.accessToken);
        if (AppSettings.isNetworkConnected) {
            UserTaskHelper.createGetProfileTask(activity);
        }
    }

}
