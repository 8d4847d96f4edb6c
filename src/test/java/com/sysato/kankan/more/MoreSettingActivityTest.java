/*
 * Exercises the settings screen reached from the more tab: screen orientation, clearing the image
 * cache, and the update check. openSettings launches the screen through AppStart.next and settles
 * briefly before callers look up preferences. clickPreference finds the row whose adapter item is
 * the same Preference object as the key's and clicks it through the list, the way a user's tap
 * arrives. Each test starts from the more tab through clickRow(0).
 */
package com.sysato.kankan.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.AppStart;
import com.sysato.kankan.Host;
import com.sysato.kankan.MoreActivity;
import com.sysato.kankan.MoreActivityTest;
import com.sysato.yingshi.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen, opened from the more tab. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingActivityTest {

  public static MoreSettingActivity openSettings(MoreActivity more) {
    MoreSettingActivity settings = AppStart.next(more, MoreSettingActivity.class);
    // The settle follows the launch so that callers look up preferences only after the screen has
    // had time to finish its setup.
    Host.settle(100);
    return settings;
  }

  /** Clicks the setting's row in the screen's list. */
  public static void clickPreference(MoreSettingActivity settings, String key) {
    ListView list = settings.getListView();
    ListAdapter rows = list.getAdapter();
    for (int i = 0; i < rows.getCount(); i++) {
      // Rows are compared by identity, because the adapter holds the same Preference objects that
      // findPreference returns. A key with no row falls through to the AssertionError.
      if (rows.getItem(i) == settings.findPreference(key)) {
        shadowOf(list).performItemClick(i);
        return;
      }
    }
    throw new AssertionError("no row " + key);
  }

  @Test
  public void orientationSettingTurnsThisAndTheNextScreen() {
    MoreActivity more = MoreActivityTest.clickRow(0);
    MoreSettingActivity settings = openSettings(more);
    clickPreference(settings, "setting_screen_orientation");
    AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
    // Entry 1 of setting_orientation_entries is the choice that the assertion below shows as
    // landscape.
    assertEquals(settings.getResources().getStringArray(R.array.setting_orientation_entries)[1],
        choice.getListView().getAdapter().getItem(1).toString());
    shadowOf(choice.getListView()).performItemClick(1);
    // the choice closes the list through a post to its window, which the host doesn't run
    choice.dismiss();
    Host.settle(50);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.getRequestedOrientation());

    // Row 1 of the more list opens the help screen. It must also start in landscape, so the choice
    // applies beyond the settings screen itself.
    shadowOf((ListView) more.findViewById(R.id.more_list)).performItemClick(1);
    MoreHelpActivity next = AppStart.next(more, MoreHelpActivity.class);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.getRequestedOrientation());
  }

  @Test
  public void clearingTheImageCacheEmptiesItAndShowsZero() throws Exception {
    // A 2048-byte file in dataDir's cache folder gives the cache a non-zero size. mkdirs is needed
    // because the folder may not exist yet on fresh test storage.
    File cached = new File(AppSettings.dataDir + "cache/", "cover-test.jpg");
    cached.getParentFile().mkdirs();
    Files.write(cached.toPath(), new byte[2048]);
    MoreSettingActivity settings = openSettings(MoreActivityTest.clickRow(0));
    Preference clean = settings.findPreference("clean_cache");
    // The summary starts out null and is set once the size is known. Waiting avoids reading it
    // before then.
    Host.waitFor("the cache's size", () -> clean.getSummary() != null);
    assertNotEquals("0.00B", clean.getSummary().toString());

    clickPreference(settings, "clean_cache");
    // 0.00B is the summary shown for an empty cache. The file itself must be gone too.
    Host.waitFor("the cleaning", () -> "0.00B".equals(clean.getSummary().toString()));
    assertFalse(cached.exists());
  }

  @Test
  public void updateCheckOffersTheNewerVersionAndYesInstallsIt() {
    MoreSettingActivity settings = openSettings(MoreActivityTest.clickRow(0));
    clickPreference(settings, "check_new");
    // The check first shows a ProgressDialog. The wait passes it by until the newest dialog is a
    // showing plain AlertDialog, which is the offer.
    Host.waitFor("the offer", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
        && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
    // The message is the new version's name, a blank line, then the release notes.
    assertEquals("2.1\n\nFaster channel lists and resumable downloads.", shadowOf(offer).getMessage().toString());
    offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Host.waitFor("the installer", () -> shadowOf(settings.getApplication()).peekNextStartedActivity() != null);
    // Yes downloads Kankan-2.1.apk into dataDir and starts an intent whose data is that file's
    // URI.
    assertEquals(Uri.fromFile(new File(AppSettings.dataDir, "Kankan-2.1.apk")), AppStart.started(settings).getData());
  }
}
