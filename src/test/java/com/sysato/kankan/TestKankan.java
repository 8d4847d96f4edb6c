/*
 * Sets up each app start in tests so that it begins as a fresh process would, and ends the app
 * only once its background work is done, so that nothing carries over from one test to the next.
 * onCreate marks external storage as mounted and resets the back end once per application object.
 * It then replaces ImageCache's download state and DownloadManager's Wi-Fi lock through
 * reflection, and only after that calls Kankan's own onCreate. onTerminate drains every
 * BackgroundRunner pool and the DownloadManager executor, then calls Kankan's onTerminate.
 */
package com.sysato.kankan;

import android.os.Environment;

import com.sysato.kankan.util.BackgroundRunner;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.ImageCache;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * The host's part: Robolectric starts this in place of Kankan (it looks for "Test" + the
 * Application's name), with the external storage mounted, as on a phone with its card in.
 */
public class TestKankan extends Kankan {

  /**
   * Starts false on each new application object, so the first onCreate of that object resets the
   * back end and any later onCreate on the same object skips the reset.
   */
  private boolean started;

  @Override
  public void onCreate() {
    // Set before super.onCreate so that startup code which checks the storage state already sees
    // it mounted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // A test (not a restart within it) starts with the back end's stand-in holding no account
    // that an earlier test made.
    if (!started) {
      started = true;
      BackendServer.newTest();
    }
    // As in a new process, no image download is under way: one that an earlier test left dies
    // on that test's context, and would leave the downloader marked running for good.
    ReflectionHelpers.setStaticField(ImageCache.class, "downloaderRunning", false);
    // New list objects are assigned instead of clearing the old ones, so a thread that already
    // holds the old list works on that list and never on this test's queue.
    ReflectionHelpers.setStaticField(ImageCache.class, "pendingDownloads", new LinkedList<>());
    ReflectionHelpers.setStaticField(ImageCache.class, "activeDownloads", new LinkedList<>());
    // Nor does a download hold the Wi-Fi lock: one that an earlier test took is that test's.
    ReflectionHelpers.setStaticField(DownloadManager.class, "wifiLock", null);
    // Runs last so that Kankan's own start begins from the state reset above.
    super.onCreate();
  }

  /**
   * As a process ends with its tasks, a test ends once the tasks that it started have ended: one
   * that ended late would put its result in the next test's caches, send its broadcast to the next
   * test's screens, or, reaching the content provider before the next test's app had, bind the
   * provider to its own database (PlayerActivityTest.aFailingSiteMovesToTheOtherSiteThenTheErrorDialog
   * then found the download of theDownloadButtonQueuesTheEpisodeAndPlaysItsDownloadedParts and played its files).
   */
  @Override
  public void onTerminate() {
    // The pools are read through reflection by field name, so renaming one of these static fields
    // in BackgroundRunner makes this line fail at run time.
    for (String pool : new String[] { "tasks", "local", "downloads" }) {
      drain(ReflectionHelpers.getStaticField(BackgroundRunner.class, pool));
    }
    drain(ReflectionHelpers.getStaticField(DownloadManager.class, "executor"));
    // Kankan's onTerminate runs only after every pool is idle, so no late task can reach state
    // that is being torn down.
    super.onTerminate();
  }

  /** Waits until each thread of the executor has ended the tasks that it was given before. */
  private static void drain(ExecutorService executor) {
    // For a pool with a maximum of 4, four meet tasks are queued and the latch opens only when all
    // four are inside meet at once. At that point no pool thread is still running an earlier task.
    // Any executor that is not a ThreadPoolExecutor is treated as having a single thread.
    int threads = executor instanceof ThreadPoolExecutor ? ((ThreadPoolExecutor) executor).getMaximumPoolSize() : 1;
    CountDownLatch all = new CountDownLatch(threads);
    // Each meet blocks its own thread until every thread has arrived, so a single thread cannot
    // count down twice and open the latch early.
    Runnable meet = () -> {
      all.countDown();
      await(all);
    };
    for (int i = 0; i < threads; i++) {
      executor.execute(meet);
    }
    // The caller waits on the same latch and gets false after 30 s or on interrupt; the meet tasks
    // ignore that result.
    if (!await(all)) {
      throw new IllegalStateException("an earlier test's tasks still run after 30 s");
    }
  }

  /**
   * Returns false both on timeout and on interrupt, and sets the interrupt flag again so that code
   * further up the stack still sees it.
   */
  private static boolean await(CountDownLatch latch) {
    try {
      return latch.await(30, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
