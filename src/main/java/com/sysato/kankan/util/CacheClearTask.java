/*
 * Deletes the image cache folder under AppSettings.dataDir along with everything in it, then
 * broadcasts finish_clean_cache. Exceptions are swallowed, and because the broadcast follows the
 * delete, a delete that throws sends no broadcast.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.AppSettings;

import java.io.File;

/**
 * 清空图片缓存数据。
 */
final class CacheClearTask extends BackgroundTask {
    
    CacheClearTask(Context context) {
        super(context);
    }
    
    @Override
    public final void execute() {
        try {
            String cacheFolder = AppSettings.dataDir + "cache/";
            ImageCache.deleteRecursively(new File(cacheFolder));
            
            Intent intent = new Intent("com.sysato.kankan.intent.action.finish_clean_cache");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            
        }
    }
}
