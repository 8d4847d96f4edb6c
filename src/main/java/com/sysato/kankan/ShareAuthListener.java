/*
 * Auth callback for the detail screen's share flow. The result must carry a userId, nickname,
 * avatarUrl and accessToken, all of which go to UserTaskHelper. DetailShareClickListener checks
 * for saved tokens through UserTaskHelper.hasAnyThirdPartyToken.
 */
package com.sysato.kankan;

import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.thirthparty.AuthListener;
import com.sysato.thirthparty.AuthResult;
import com.sysato.thirthparty.Platform;

/**
 * Handles a third-party auth result. It records the login with a task, then stores the access
 * token for that platform.
 */
final class ShareAuthListener implements AuthListener {
    final VideoDetailActivity activity;

    ShareAuthListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Platform platform, AuthResult result) {
        UserTaskHelper.createThirdPartyLoginTask(activity, platform, result.userId,
                result.nickname, result.avatarUrl);
        UserTaskHelper.saveThirdPartyToken(activity, platform, result.accessToken);
    }
}
