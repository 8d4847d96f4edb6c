/*
 * Serializes VideoSiteCache.cache to the _data_cache file under AppSettings.dataDir, swallowing
 * any failure. It is built with the no-context BackgroundTask constructor, so context stays null
 * and execute must not use it.
 */
package com.sysato.kankan.util;

import com.sysato.kankan.AppSettings;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * Writes the video site cache to a file as a background task.
 */
final class DataCacheWriter extends BackgroundTask {
    
    DataCacheWriter() {
        
    }
    
    @Override
    public final void execute() {
        try {
            FileOutputStream fos;
            fos = new FileOutputStream(AppSettings.dataDir + "_data_cache");
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(VideoSiteCache.cache);
            os.close();
        } catch (Exception e) {
        }
    }
}
