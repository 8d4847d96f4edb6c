/*
 * Drains ImageCache.pendingLoads. For each URL, it decodes the cached file, stores it in
 * memoryCache as a SoftReference and broadcasts cache_image_finish with the URL. When the file is
 * missing or cannot be decoded, it moves the URL to pendingDownloads and starts an ImageDownloader
 * if none is running. When the queue is empty, it clears loaderRunning under the same lock that
 * loadBitmap uses to add URLs. A URL added after that check therefore starts a new loader instead
 * of being left unserved.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysato.kankan.AppSettings;

import java.io.File;
import java.lang.ref.SoftReference;

final class CachedImageLoader implements Runnable {

    private Context context;
    
    CachedImageLoader(Context context) {
        this.context = context;
    }
    
    @Override
    public final void run() {
        if (AppSettings.sdcardMounted) {
            while (true) {
                String remoteUrl;

                // The empty check and the flag reset happen as one step under the adders' lock.
                synchronized (ImageCache.pendingLoads) {
                    if (ImageCache.pendingLoads.isEmpty()) {
                        ImageCache.loaderRunning = false;
                        return;
                    }
                    // poll takes from the head, while loadBitmap adds with addFirst, so the most
                    // recent request is served first.
                    remoteUrl = (String) ImageCache.pendingLoads.poll();
                }
                
                String localUrl = ImageCache.getCachePath(remoteUrl);
                File localFile = new File(localUrl);
                if (localFile.exists()) {
                    Bitmap result = BitmapFactory.decodeFile(localUrl);
                    if (result != null) {
                        ImageCache.memoryCache.put(remoteUrl, new SoftReference<Bitmap>(result));

                        Intent cacheFinish = new Intent("com.sysato.kankan.intent.action.cache_image_finish");
                        cacheFinish.putExtra("cache_image", remoteUrl);
                        context.sendBroadcast(cacheFinish);
                        
                        continue;
                    }
                    
                    // A file that cannot be decoded is removed, so the download queued below
                    // writes a fresh one.
                    localFile.delete();
                }

                synchronized (ImageCache.pendingDownloads) {
                    // activeDownloads is also guarded by the pendingDownloads lock. Checking both
                    // lists means a URL is never queued twice, or queued while it is being
                    // fetched.
                    if (!ImageCache.pendingDownloads.contains(remoteUrl)
                            && !ImageCache.activeDownloads.contains(remoteUrl)) {
                        ImageCache.pendingDownloads.addFirst(remoteUrl);

                        if (!ImageCache.downloaderRunning) {
                            // The flag is set under the lock before the worker starts, so a
                            // concurrent caller cannot start a second downloader.
                            ImageCache.downloaderRunning = true;
                            BackgroundRunner.runDownload(new ImageDownloader(context));
                        }
                    }
                }
            }
        } else {
            // Without the card nothing queued can load; they are queued again when asked for, and
            // the flag cleared lets that start a new loader.
            synchronized (ImageCache.pendingLoads) {
                ImageCache.pendingLoads.clear();
                ImageCache.loaderRunning = false;
            }
        }
    }
}
