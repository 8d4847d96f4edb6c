/*
 * Fetches the user profile in the background, saves a returned user through AppSettings, and
 * broadcasts the outcome with the task id and the whole ServiceResult.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.ServiceResult;

final class UserProfileTask extends BackgroundTask {
    public UserProfileTask(Context context) {
        super(context);
    }

    @Override
    protected final void execute() {
        ApiService service = ApiService.getInstance();
        ServiceResult result;

        try {
            // An exception is turned into a null result, which keeps the stored tokens and reports
            // success false.
            result = service.getProfile();

            if (result != null && result.user != null) {
                AppSettings.saveUser(context, result.user);
            }
        } catch (Exception e) {
            result = null;
        }

        if (result != null && result.user == null) {
            // the back end has no profile for the stored token, so drop all stored tokens (a
            // fetch that failed keeps them)
            UserTaskHelper.clearAllTokens(context);
        }

        Intent intent = new Intent("com.sysato.action.get_user_profile_finish");
        Bundle extras = new Bundle();
        extras.putInt("task_id", getTaskId());
        // Success needs a user in the reply; a reply without one is still sent as the parcelable,
        // with success false.
        extras.putBoolean("success", result != null && result.user != null);
        extras.putParcelable("service_result", result);
        intent.putExtras(extras);

        context.sendBroadcast(intent);
    }
}
