/*
 * Checks how ContentCache serves categories and video listings. Each call returns at once whatever
 * is cached (null at first) and starts a background task; when the task ends it broadcasts an
 * action with a success extra. A receiver collects every such broadcast in finished, and
 * Host.waitFor polls its size to know when a task is over. The caches are cleared before each test
 * so no earlier result can answer a call straight away.
 */
package com.sysato.kankan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.Host;
import com.sysato.kankan.service.types.Categories;
import com.sysato.kankan.service.types.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The content cache's fetches: tasks on the runner's threads, their results and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each entry is one finished task, so its size counts the tasks that have ended.
     */
    private final List<Intent> finished = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    @Before
    public void listen() {
        // Without this, categories or videos cached by an earlier test would come back at once and
        // no task would broadcast.
        ContentCache.clearCaches();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                finished.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("com.sysato.kankan.intent.action.get_category_finish");
        // Both actions go to the same list, so the tests count the category and video tasks
        // together.
        filter.addAction("com.sysato.kankan.intent.action.get_video_cache");
        context.registerReceiver(receiver, filter);
    }

    private static int[] ids(List<?> videos) {
        return videos.stream().mapToInt(v -> ((VideoInfo) v).id).toArray();
    }

    @Test
    public void categoriesComeFromATaskThatBroadcastsItsEnd() {
        // offline: no task, a failure at once
        AppSettings.isNetworkConnected = false;
        assertNull(ContentCache.getCategories(context));
        Host.waitFor("the failure", () -> finished.size() == 1);
        assertFalse(finished.get(0).getBooleanExtra("success", true));

        AppSettings.isNetworkConnected = true;
        // Online but with nothing cached, the call still returns null; the categories only come
        // back on a call made after the success broadcast.
        assertNull(ContentCache.getCategories(context));
        Host.waitFor("the categories", () -> finished.size() == 2);
        assertTrue(finished.get(1).getBooleanExtra("success", false));
        Categories categories = ContentCache.getCategories(context);
        assertEquals(3, categories.categories.length);
        assertEquals("Award winners", categories.categories[0].name);
    }

    @Test
    public void aTaskRunsOnceAndNeverAfterCancel() {
        BackgroundTask cancelled = new GetCategoryTask(context);
        // Cancelling before the task has run succeeds, and the run that follows does nothing.
        assertTrue(cancelled.cancel());
        cancelled.run();
        BackgroundTask task = new GetCategoryTask(context);
        task.run();
        // A second run of the same task does nothing, and cancel after a run returns false.
        task.run();
        assertFalse(task.cancel());
        // Waits a while so that any extra broadcast would have arrived; a count of 1 then shows
        // that only one run did its work.
        Host.settle(500);
        assertEquals(1, finished.size());
    }

    @Test
    public void listingsLoadPageByPage() {
        // movies by rating: 5 a page, 7 in all
        List<?> videos = ContentCache.getVideos(context, 0, 1, -1, null, null);
        Host.waitFor("the first page", () -> finished.size() == 1);
        // The list returned before the wait is filled in place once the first page arrives: the
        // first 5 of the 7 movies.
        assertArrayEquals(new int[] { 7, 1, 5, 6, 2 }, ids(videos));
        // The count is the reply's total, 7, although only 5 videos are loaded so far.
        assertEquals(7, ContentCache.getVideoCount(0, 1, -1, null, null));

        // Loads the next page into the same cached list, so the list grows from 5 to 7.
        ContentCache.preloadVideos(context, 0, 1, -1, null, null);
        Host.waitFor("the second page", () -> finished.size() == 2);
        assertArrayEquals(new int[] { 7, 1, 5, 6, 2, 4, 3 }, ids(ContentCache.getVideos(context, 0, 1, -1, null, null)));
    }
}
