/*
 * Asks the API for the latest version, records in AppSettings whether it is newer than the
 * installed one, and sends an ordered new_version broadcast in every case.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.VersionInfo;

final class VersionCheckTask extends BackgroundTask {
    VersionCheckTask(Context context) {
        super(context);
    }

    @Override
    public final void execute() {
        try {
            VersionInfo info = ApiService.getInstance().getVersionInfo();
            AppSettings.hasNewVersion = (info != null && AppInitHelper.isNewVersion(context, info.versionCode, info.version));
            AppSettings.latestVersion = info;
            Intent intent = new Intent("com.sysato.kankan.intent.action.new_version");

            context.sendOrderedBroadcast(intent, null);
        } catch (Exception e) {
            // On any failure the flags are reset to no new version and the same broadcast is still
            // sent, so receivers always get a reply.
            AppSettings.hasNewVersion = false;
            AppSettings.latestVersion = null;
            Intent intent = new Intent("com.sysato.kankan.intent.action.new_version");

            context.sendOrderedBroadcast(intent, null);
        }
    }
}
