/*
 * Background task that deletes the download path of each listed DownloadItem in turn, then
 * broadcasts that cleaning has finished.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;

final class ClearAllDownloadsTask extends BackgroundTask {
    ArrayList items = null;

    ClearAllDownloadsTask(Context context, ArrayList items) {
        super(context);
        this.items = items;
    }

    @Override
    public final void execute() {
        try {
            // Any exception, whether from a null list or from a delete, ends the loop and is
            // swallowed. Later items are then left in place and no broadcast is sent.
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                DownloadItem item = (DownloadItem) iterator.next();
                DownloadManager.deleteDownloadPath(item.filePath);
            }
            Intent intent = new Intent("com.sysato.kankan.intent.action.finish_clean_download_video");
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
}
