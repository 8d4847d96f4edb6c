/*
 * Two-level image cache keyed by remote URL: soft references to bitmaps in memory, and files in
 * the cache folder under AppSettings.dataDir. loadBitmap returns a bitmap only if it is already in
 * memory or, when cacheLoad is false, if the file decodes on the calling thread. Otherwise it
 * queues the URL either for CachedImageLoader, which reads files in the background, or for
 * ImageDownloader. Each worker is started on demand behind its running flag. The workers share
 * these static queues and flags, lock on pendingLoads or pendingDownloads, and report each
 * finished image with a cache_image_finish broadcast carrying the URL.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysato.kankan.AppSettings;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;

public class ImageCache {

    
    private static final String TAG = ImageCache.class.getCanonicalName();
    
    /**
     * Raw lists of URL strings. pendingLoads is guarded by its own monitor.
     */
    static LinkedList pendingLoads = new LinkedList();
    static LinkedList pendingDownloads = new LinkedList();
    /**
     * URLs currently being fetched. The list is only changed and read under the pendingDownloads
     * lock, which keeps the same URL from being downloaded twice at once.
     */
    static LinkedList activeDownloads = new LinkedList();
    
    /**
     * Values are SoftReference<Bitmap>, which the collector may clear, so a key can exist with a
     * null referent.
     */
    static HashMap memoryCache = new HashMap();
    
    /**
     * Each flag is true while its worker runs or is about to start. loaderRunning is only touched
     * under the pendingLoads lock, and downloaderRunning only under the pendingDownloads lock.
     */
    static boolean loaderRunning = false;
    static boolean downloaderRunning = false;
    
    /**
     * Load image from memory cache or sdcard, download it if necessary.
     * @param context
     * @param remoteUrl
     * @param cacheLoad load the local file in the background instead of downloading
     * @return image bitmap if it is already available, otherwise null.
     */
    public static Bitmap loadBitmap(Context context, String remoteUrl, boolean cacheLoad) {
        
        // remoteUrl must exists
        if (remoteUrl == null) {
            return null;
        }
        
        // sdcard may not mounted?!
        if (!AppSettings.sdcardMounted) {
            return null;
        }
        
        // try to load new bitmap
        String localUrl;
        Bitmap result = null;
        if (memoryCache.containsKey(remoteUrl)) {
            result = (Bitmap) ((SoftReference) memoryCache.get(remoteUrl)).get();
            if (result != null) {
                return result;
            } else {
                // The referent was collected, so the stale key is dropped and the URL falls
                // through to a reload.
                memoryCache.remove(remoteUrl);
            }
        }

        if (cacheLoad) {

            synchronized (pendingLoads) {
                if (!pendingLoads.contains(remoteUrl)) {
                    pendingLoads.addFirst(remoteUrl);
                    
                    if (!loaderRunning) {
                        // The flag is set under the lock before the loader starts, so only one
                        // loader is started at a time.
                        loaderRunning = true;
                        BackgroundRunner.runLocal(new CachedImageLoader(context));
                    }
                }
            }
        } else {
            localUrl = getCachePath(remoteUrl);
            File localFile = new File(localUrl);
            if (localFile.exists()) {
                // With cacheLoad false, the file is decoded on the caller's thread.
                result = BitmapFactory.decodeFile(localUrl);
                if (result != null) {
                    memoryCache.put(remoteUrl, new SoftReference<Bitmap>(result));
                    return result;
                }
                
                // A file that does not decode is deleted, so the download queued below rewrites
                // it.
                localFile.delete();
            }
            
            synchronized (pendingDownloads) {
                if (!pendingDownloads.contains(remoteUrl)
                        && !activeDownloads.contains(remoteUrl)) {
                    pendingDownloads.addFirst(remoteUrl);
                    
                    if (!downloaderRunning) {
                        downloaderRunning = true;
                        BackgroundRunner.runDownload(new ImageDownloader(context));
                    }
                }
            }
        }
        
        return result;
    }
    
    public static String getCachePath(String remoteUrl) {
        StringBuilder cacheUrl = new StringBuilder();
        cacheUrl.append(AppSettings.dataDir);
        cacheUrl.append("cache/");
        int i = remoteUrl.indexOf('/', 8);
        String path = null;
        if (i < 0) {
            path = remoteUrl;
        } else {
            path = remoteUrl.substring(i + 1);
        }
        cacheUrl.append(FileNames.fromUrlPath(path));
        
        // Builds a second name from the last path segment alone, such as "b.jpg". If a file with
        // that name exists, it is renamed to the full-path name, so either naming resolves to one
        // file.
        StringBuilder compCacheUrl = new StringBuilder();
        compCacheUrl.append(AppSettings.dataDir);
        compCacheUrl.append("cache/");
        i = remoteUrl.lastIndexOf('/');
        if (i < 0) {
            compCacheUrl.append(remoteUrl);
        } else {
            compCacheUrl.append(remoteUrl.substring(i + 1));
        }
        
        File compatible = new File(compCacheUrl.toString());
        if (compatible.exists()) {
            compatible.renameTo(new File(cacheUrl.toString()));
        }
        
        return cacheUrl.toString();
    }
    /**
     * 清空cache。
     * @param context 上下文
     */
    public static void clearCache(Context context) {
        // Runs on the same local runner as CachedImageLoader.
        BackgroundRunner.runLocal(new CacheClearTask(context));
    }
    
    /**
     * 递归删除文件夹以及文件夹下面的所有文件、文件夹
     * @param file 文件或文件夹
     */
    static void deleteRecursively(File file) {
        // Children are deleted first because File.delete removes only empty directories.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }
    /**
     * 判断filePath是否在sdcard中存在。
     * @param filePath 文件路径
     * @return true 如果文件存在<br>
     *            false 如果文件不存在
     */
    public static Boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
}
