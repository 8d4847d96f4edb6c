/*
 * Binds a third-party platform account, given by its open id, nickname and image URL, to the user
 * through the API in the background, then broadcasts the outcome, tagged with the task id, to this
 * app's own package only.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.UserServiceType;
import com.sysato.thirthparty.Platform;

final class ThirdPartyBindTask extends BackgroundTask {
    Platform thirdParty;
    String openId;
    String nickname;
    String imageUrl;

    public ThirdPartyBindTask(Context context, Platform thirdParty, String openId, String nickname, String imageUrl) {
        super(context);

        this.thirdParty = thirdParty;
        this.openId = openId;
        this.nickname = nickname;
        this.imageUrl = imageUrl;
    }

    @Override
    protected final void execute() {
        UserServiceType result = null;

        try {
            // Any exception leaves result null, which is reported as success false with an empty
            // token.
            ApiService service = ApiService.getInstance();
            result = service.bindPlatform(thirdParty, openId, nickname, imageUrl);
        } catch (Exception e) {
            // ignore
        }

        Intent intent = new Intent("com.sysato.game.action.bind_with_thirthparty");
        Bundle extras = new Bundle();
        extras.putInt("task_id", getTaskId());
        extras.putBoolean("success", result != null && result.isSuccess());
        // Unlike the success flag, the token is taken from any non-null reply, so a failed reply
        // still passes its accessToken field.
        extras.putString("access_token", result != null ? result.accessToken : "");
        intent.putExtras(extras);
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }
}
