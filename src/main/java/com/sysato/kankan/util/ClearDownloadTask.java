/*
 * Background task that deletes one download path by key and then broadcasts that cleaning has
 * finished. An exception from the delete is swallowed and the broadcast is skipped.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

final class ClearDownloadTask extends BackgroundTask {
    private String key = null;
    
    ClearDownloadTask(Context context, String key) {
        super(context);
        this.key = key;
    }
    
    @Override
    public final void execute() {
        try {
            DownloadManager.deletePath(key);
            Intent intent = new Intent("com.sysato.kankan.intent.action.finish_clean_download_video");
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
}
