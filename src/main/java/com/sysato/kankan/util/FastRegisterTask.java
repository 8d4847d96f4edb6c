/*
 * Registers an account with a generated four-digit password and broadcasts the outcome, including
 * that password, to this app's own package only.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.UserServiceType;

import java.security.SecureRandom;

final class FastRegisterTask extends BackgroundTask {

    public FastRegisterTask(Context context) {
        super(context);
    }

    @Override
    protected final void execute() {

        ApiService service = ApiService.getInstance();

        SecureRandom random = new SecureRandom();
        String password = "";
        // Each pass appends the absolute random value modulo 10, e.g. 123457 gives 7, so four
        // passes build a string such as 7042.
        for (int i = 0; i < 4; i++) {
            password += Math.abs(random.nextInt()) % 10;
        }

        UserServiceType result = null;

        try {
            result = service.fastRegister(password);
        } catch (Exception e) {
            // ignore
        }

        Intent intent = new Intent("com.sysato.game.action.register");
        Bundle bundle = new Bundle();
        bundle.putInt("task_id", getTaskId());
        bundle.putBoolean("success", result != null && result.isSuccess());
        // On success this extra carries the access token; on a failed reply it carries the server
        // message, and an empty string when no reply arrived.
        bundle.putString("access_token", result != null ? (result.isSuccess() ? result.accessToken : result.message) : "");
        bundle.putBoolean("is_fast_regist", true);
        bundle.putString("password", password);
        intent.putExtras(bundle);
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }
}
