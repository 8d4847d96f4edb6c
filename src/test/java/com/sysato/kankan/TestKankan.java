package com.sysato.kankan;

import android.os.Environment;

import com.sysato.kankan.util.ImageCache;

import java.util.LinkedList;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric starts this in place of Kankan (it looks for "Test" + the
 * Application's name), with the external storage mounted, as on a phone with its card in.
 */
public class TestKankan extends Kankan {

  @Override
  public void onCreate() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // As in a new process, no image download is under way: one that an earlier test left dies
    // on that test's context, and would leave the downloader marked running for good.
    ReflectionHelpers.setStaticField(ImageCache.class, "downloaderRunning", false);
    ReflectionHelpers.setStaticField(ImageCache.class, "pendingDownloads", new LinkedList<>());
    ReflectionHelpers.setStaticField(ImageCache.class, "activeDownloads", new LinkedList<>());
    super.onCreate();
  }
}
