/*
 * Sends a password change to the API in the background and always broadcasts the outcome, tagged
 * with the task id so the caller can match it to the task it started.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.ServiceResult;

final class ChangePasswordTask extends BackgroundTask {
    private String password;

    public ChangePasswordTask(Context context, String password) {
        super(context);
        this.password = password;
    }

    @Override
    public final void execute() {
        ServiceResult result = null;

        // Any exception leaves result null, which is reported as success false.
        try {
            result = ApiService.getInstance().changePassword(password);
        } catch (Exception e) {
            // ignore
        }

        Intent intent = new Intent("com.sysato.game.action.change_password");
        Bundle bundle = new Bundle();
        bundle.putInt("task_id", getTaskId());
        bundle.putBoolean("success", result != null && result.isSuccess());
        intent.putExtras(bundle);

        context.sendBroadcast(intent);
    }
}
