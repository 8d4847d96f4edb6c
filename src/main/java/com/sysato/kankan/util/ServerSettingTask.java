/*
 * Fetches the server setting in the background and saves it through AppSettings; a null reply or
 * any exception leaves the saved setting unchanged, and nothing is broadcast either way.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.ServerSetting;

final class ServerSettingTask extends BackgroundTask {
    public ServerSettingTask(Context context) {
        super(context);
    }

    @Override
    public final void execute() {
        try {
            ServerSetting setting = ApiService.getInstance().getServerSetting();
            if (setting != null) {
                AppSettings.saveServerSetting(context, setting);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
