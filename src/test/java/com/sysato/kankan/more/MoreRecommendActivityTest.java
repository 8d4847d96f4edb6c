/*
 * Opens the recommended-apps screen from row 3 of the more tab and checks both outcomes of a tap:
 * starting an app the phone can open, or downloading an app's APK and handing it to the package
 * installer. openList waits until the list view has children. tap clicks the first child of a row,
 * which is the view that takes the clicks. The static recommendations list is cleared before each
 * test so every test loads it anew.
 */
package com.sysato.kankan.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.AppStart;
import com.sysato.kankan.Host;
import com.sysato.kankan.MoreActivityTest;
import com.sysato.yingshi.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommended apps of the back end's stand-in (stubs/backend/catalogue.txt, "app"). */
@RunWith(RobolectricTestRunner.class)
public class MoreRecommendActivityTest {

  /**
   * recommendations is static, so without this a test would reuse the list loaded by the previous
   * test and skip the load.
   */
  @Before
  public void forgetTheList() {
    MoreRecommendActivity.recommendations = null;
  }

  /** Opens the recommendations row of the more tab; returns the list once it shows. */
  static ViewGroup openList() {
    MoreRecommendActivity apps = AppStart.next(MoreActivityTest.clickRow(3), MoreRecommendActivity.class);
    ViewGroup list = apps.findViewById(R.id.more_recommendation_content);
    Host.waitFor("the apps", () -> list.getChildCount() > 0);
    return list;
  }

  /**
   * Each row is a ViewGroup, and the click goes to its child at index 0 rather than to the row
   * itself.
   */
  static void tap(ViewGroup list, int app) {
    ((ViewGroup) list.getChildAt(app)).getChildAt(0).performClick();
  }

  @Test
  public void appsAreListedAndATapOpensTheApp() {
    ViewGroup list = openList();
    // Two rows, in the back end's order: index 0 is Pocket Notes, index 1 is Weather Strip.
    assertEquals(2, list.getChildCount());
    assertEquals("Pocket Notes", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText());
    assertEquals("Notes that sync between phones.", ((TextView) list.getChildAt(0).findViewById(R.id.app_description)).getText());
    assertEquals("Weather Strip", ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText());

    tap(list, 1);
    // AppStart.started gives the intent the screen launched. Its component is the second app's
    // main activity, so a tap on an app the phone can open starts it directly.
    Intent open = AppStart.started((android.app.Activity) list.getContext());
    assertEquals(new ComponentName("com.example.weather", "com.example.weather.MainActivity"), open.getComponent());
  }

  @Test
  public void anAppThatIsNotInstalledIsDownloadedAndInstalled() throws Exception {
    // a phone with the package installer, and without the apps
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ComponentName installer = new ComponentName("com.android.packageinstaller",
        "com.android.packageinstaller.PackageInstallerActivity");
    // The filter accepts ACTION_VIEW with the DEFAULT category on file: URIs, the shape of the
    // intent that hands over the downloaded APK.
    IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
    apks.addCategory(Intent.CATEGORY_DEFAULT);
    apks.addDataScheme("file");
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, apks);
    ViewGroup list = openList();
    tap(list, 0);
    // The download runs in the background, so the test waits until an activity start has been
    // recorded.
    Host.waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    // The APK is saved under AppSettings.dataDir as pocket-notes.apk, and the started intent's
    // data is that file's URI.
    File apk = new File(AppSettings.dataDir, "pocket-notes.apk");
    assertEquals(android.net.Uri.fromFile(apk), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    // The saved file's label matches the name shown in row 0, so the file is the app that was
    // tapped.
    assertEquals("Pocket Notes", MoreActivityTest.apkLabel(apk));
  }
}
