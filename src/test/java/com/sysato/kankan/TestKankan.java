package com.sysato.kankan;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part: Robolectric starts this in place of Kankan (it looks for "Test" + the
 * Application's name), with the external storage mounted, as on a phone with its card in.
 */
public class TestKankan extends Kankan {

  @Override
  public void onCreate() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    super.onCreate();
  }
}
