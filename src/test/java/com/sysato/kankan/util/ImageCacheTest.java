/*
 * Checks ImageCache on a cover served by the local back end. A load that misses returns null and
 * fetches the image in the background, writing a file under the app's cache folder and
 * broadcasting the URL when done. Later loads come from memory, or from that file once memory has
 * been cleared. The tests clear both caches first, listen for the finish and clean broadcasts, and
 * check that a missing or broken download leaves no file and announces nothing.
 */
package com.sysato.kankan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.Host;
import com.sysato.kankan.service.ApiService;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Images: downloaded once into the cache folder, then taken from memory or disk. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    /**
     * Records the named string extra of each broadcast for the action, or the action itself when
     * extra is null, in the list it returns.
     */
    private List<String> listen(String action, String extra) {
        List<String> got = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(extra == null ? action : intent.getStringExtra(extra));
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void coverIsDownloadedCachedAndCleared() throws Exception {
        List<String> loaded = listen("com.sysato.kankan.intent.action.cache_image_finish", "cache_image");
        List<String> cleaned = listen("com.sysato.kankan.intent.action.finish_clean_cache", null);
        String url = ApiService.getInstance().getVideo(4).image;
        // Clears the disk cache; the broadcast confirms it has finished before the test goes on.
        ImageCache.clearCache(context);
        Host.waitFor("the cache cleared", () -> cleaned.size() == 1);
        // Memory is cleared as well, so the first load below has to download.
        ImageCache.memoryCache.clear();

        // not there yet: downloaded in the background, then announced
        assertNull(ImageCache.loadBitmap(context, url, false));
        Host.waitFor("the cover downloaded", () -> loaded.contains(url));
        File file = new File(ImageCache.getCachePath(url));
        // The cached file lives under dataDir followed by "cache/".
        assertTrue(file.getPath().startsWith(AppSettings.dataDir + "cache/"));
        assertTrue(file.isFile());
        Bitmap cover = ImageCache.loadBitmap(context, url, false);
        // The cover is 90 by 120 pixels.
        assertEquals(90, cover.getWidth());
        assertEquals(120, cover.getHeight());

        // from the disk on the loader thread, once memory lost it
        ImageCache.memoryCache.clear();
        // true: a miss in memory returns null and the bitmap is read from the file on the loader
        // thread, which then broadcasts the URL a second time.
        assertNull(ImageCache.loadBitmap(context, url, true));
        Host.waitFor("the cover loaded", () -> loaded.size() == 2);
        assertNotNull(ImageCache.loadBitmap(context, url, true));

        // a missing image announces nothing and may be asked for again
        String missing = url.replace(".png", ".gif");
        assertNull(ImageCache.loadBitmap(context, missing, false));
        // Waits for the downloader thread to stop, as no broadcast comes for a failed download.
        Host.waitFor("the download tried", () -> !ImageCache.downloaderRunning);
        assertFalse(new File(ImageCache.getCachePath(missing)).exists());
        // Still 2: the failed download broadcast nothing.
        assertEquals(2, loaded.size());

        ImageCache.clearCache(context);
        Host.waitFor("the cache cleared", () -> cleaned.size() == 2);
        assertFalse(file.exists());
    }

    @Test
    public void downloadThatBreaksLeavesNoFileAndIsDownloadedAgain() throws Exception {
        List<String> loaded = listen("com.sysato.kankan.intent.action.cache_image_finish", "cache_image");
        String url = ApiService.getInstance().getVideo(5).image;
        String path = new URL(url).getPath();
        // The one request for the cover breaks halfway through.
        SegmentFaults.drop(path, 1, SegmentFaults.served(path).length / 2);
        ImageCache.memoryCache.clear();
        try {
            assertNull(ImageCache.loadBitmap(context, url, false));
            Host.waitFor("the download tried", () -> !ImageCache.downloaderRunning);
        } finally {
            // In finally, so the fault is removed even when an assertion in the try fails.
            SegmentFaults.remove();
        }
        // The broken download leaves no partial file, so the next load does not take one for a
        // cached image.
        assertFalse(new File(ImageCache.getCachePath(url)).exists());
        assertNull(ImageCache.loadBitmap(context, url, false));
        Host.waitFor("the cover downloaded", () -> loaded.contains(url));
        // The second try downloads the whole image, which decodes at the full 90 pixel width.
        assertEquals(90, ImageCache.loadBitmap(context, url, false).getWidth());
    }
}
