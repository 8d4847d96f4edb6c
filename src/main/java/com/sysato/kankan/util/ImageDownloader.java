/*
 * Drains ImageCache.pendingDownloads. Each URL is moved to activeDownloads under the
 * pendingDownloads lock, fetched with HttpURLConnection and streamed into its getCachePath file. A
 * successful download is announced by a cache_image_finish broadcast carrying the URL. On
 * IOException, DownloadTask.closeBroken closes the streams and connection, the file is deleted and
 * no broadcast is sent. The URL leaves activeDownloads after either outcome, so a later request
 * can queue it again. When the queue is empty, the worker clears downloaderRunning under the same
 * lock, so the next request starts a new worker.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageDownloader implements Runnable {

    private Context context;
    
    ImageDownloader(Context context) {
        this.context = context;
    }
    
    @Override
    public final void run() {
        if (AppSettings.sdcardMounted) {
            String cacheDirUrl = AppSettings.dataDir + "cache/";
            File cacheDir = new File(cacheDirUrl);
            if (!cacheDir.exists()) {
                // The cache folder is created once, before the first file is written into it.
                cacheDir.mkdirs();
            }
            
            // One 8 KB buffer is reused for every download this worker makes.
            byte[] buffer = new byte[8192];
            while (true) {
                String imageUrl;

                synchronized (ImageCache.pendingDownloads) {
                    if (ImageCache.pendingDownloads.isEmpty()) {
                        ImageCache.downloaderRunning = false;
                        return;
                    }
                    imageUrl = (String) ImageCache.pendingDownloads.poll();
                    // The URL moves from the queue to activeDownloads in one locked step, so the
                    // checks in loadBitmap and CachedImageLoader always find it in one of the two
                    // lists.
                    ImageCache.activeDownloads.add(imageUrl);
                }

                HttpURLConnection conn = null;
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    URL url;
                    String localUrl;
                    int length;
                    
                    url = new URL(imageUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    input = conn.getInputStream();
                    localUrl = ImageCache.getCachePath(imageUrl);
                    File localFile = new File(localUrl);
                    if (localFile.exists() && localFile.isFile()) {
                        localFile.delete();
                    }
                    output = new FileOutputStream(localUrl);
                    // read returns -1 at end of stream. A result of 0 writes nothing, and the loop
                    // ends only on -1.
                    do {
                        length = input.read(buffer);
                        if (length > 0) {
                            output.write(buffer, 0, length);
                        }
                    } while (length != -1);
                    output.close();
                    input.close();
                    
                    conn.disconnect();
                    
                    Intent cacheFinish = new Intent("com.sysato.kankan.intent.action.cache_image_finish");
                    cacheFinish.putExtra("cache_image", imageUrl);
                    context.sendBroadcast(cacheFinish);
                } catch (IOException e) {
                    DownloadTask.closeBroken(output, input, conn);
                    // A partly written file would later be read as the whole image.
                    new File(ImageCache.getCachePath(imageUrl)).delete();
                }

                synchronized (ImageCache.pendingDownloads) {
                    // This runs after both the success path and the IOException path.
                    ImageCache.activeDownloads.remove(imageUrl);
                }
            }
        } else {
            // As in CachedImageLoader: the queue is dropped and a later request starts a new worker.
            synchronized (ImageCache.pendingDownloads) {
                ImageCache.pendingDownloads.clear();
                ImageCache.downloaderRunning = false;
            }
        }
    }
}
