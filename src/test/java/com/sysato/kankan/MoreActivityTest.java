/*
 * Drives the more tab's list through Robolectric. Clicking its rows opens the help and about
 * screens, starts a view intent for the weibo page, and runs the update check against the local
 * back end. Static helpers open the tab and click a row, wait for a dialog owned by a given
 * activity, read a TextView from a dialog, and read the label packed inside a downloaded APK. The
 * back end's down switch is reset after every test, so the failed-check test leaves later tests
 * unaffected.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.more.MoreAboutActivity;
import com.sysato.kankan.more.MoreHelpActivity;
import com.sysato.kankan.view.CommonDialog;
import com.sysato.yingshi.R;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The more tab's rows: help, the weibo page, the update check, about. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

  @After
  public void backendUp() {
    BackendServer.setDown(false);
  }

  /** Opens the more tab from the dock and clicks its row. */
  public static MoreActivity clickRow(int row) {
    MoreActivity more = AppStart.tab(R.id.more, MoreActivity.class);
    ListView list = more.findViewById(R.id.more_list);
    // The row is a list position counted from 0: 1 is Help, 4 the weibo page, 5 the update check
    // and 6 About.
    shadowOf(list).performItemClick(row);
    return more;
  }

  /** Waits for the activity to show one of its own dialogs; returns it. */
  static Dialog dialogOf(android.app.Activity activity) {
    // Only a CommonDialog owned by this activity and still showing counts, so a dialog from
    // another screen or one already dismissed does not end the wait.
    Host.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
        && ShadowDialog.getLatestDialog().getOwnerActivity() == activity && ShadowDialog.getLatestDialog().isShowing());
    return ShadowDialog.getLatestDialog();
  }

  /** Whose APK the stand-in served, as it says in the file. */
  public static String apkLabel(File apk) throws Exception {
    try (ZipFile zip = new ZipFile(apk)) {
      String text = new String(zip.getInputStream(zip.getEntry("assets/stand-in.txt")).readAllBytes(), "UTF-8");
      // The label is the text before the first comma; text without a comma makes substring throw,
      // and a missing entry fails in getInputStream.
      return text.substring(0, text.indexOf(','));
    }
  }

  static String text(Dialog dialog, int id) {
    // The view with this id must be a TextView, or the cast throws.
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  @Test
  public void rowsHelpWeiboAndAboutShow() {
    MoreActivity more = clickRow(1);
    ListView list = more.findViewById(R.id.more_list);
    String[] titles = { "Settings", "Help", "Feedback", "Recommended apps", "Official Weibo", "Check for updates", "About", "Exit" };
    for (int i = 0; i < titles.length; i++) {
      // Passing no convert view inflates a fresh row for each position, so each title is read from
      // its own view.
      View row = list.getAdapter().getView(i, null, list);
      assertEquals(titles[i], ((TextView) row.findViewById(R.id.item_title)).getText().toString());
    }

    ViewGroup help = AppStart.next(more, MoreHelpActivity.class).findViewById(R.id.more_help_content);
    String[] questions = more.getResources().getStringArray(R.array.help_question);
    String[] answers = more.getResources().getStringArray(R.array.help_answer);
    // There is one child per help question, each holding that question and its answer.
    assertEquals(questions.length, help.getChildCount());
    for (int i = 0; i < questions.length; i++) {
      assertEquals(questions[i], ((TextView) help.getChildAt(i).findViewById(R.id.help_question)).getText());
      assertEquals(answers[i], ((TextView) help.getChildAt(i).findViewById(R.id.help_answer)).getText());
    }

    shadowOf(list).performItemClick(4);
    Intent weibo = AppStart.started(more);
    assertEquals(Intent.ACTION_VIEW, weibo.getAction());
    assertEquals("http://weibo.com/example", weibo.getDataString());

    shadowOf(list).performItemClick(6);
    TextView version = AppStart.next(more, MoreAboutActivity.class).findViewById(R.id.version_conent);
    assertEquals("Version 2.0", version.getText().toString());
  }

  @Test
  public void updateCheckOffersTheNewerVersionAndYesInstallsItsApk() throws Exception {
    MoreActivity more = clickRow(5);
    Dialog offer = dialogOf(more);
    // The offer's message is the new version, a blank line, then its release notes.
    assertEquals("2.1\n\nFaster channel lists and resumable downloads.", text(offer, R.id.dialog_message));

    offer.findViewById(R.id.dialog_positive).performClick();
    // Yes starts the install asynchronously, so this waits until an activity start is queued.
    Host.waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    Intent install = AppStart.started(more);
    assertEquals("com.android.packageinstaller.PackageInstallerActivity", install.getComponent().getClassName());
    // The APK is saved in the data folder, named from the app and the offered version.
    File apk = new File(AppSettings.dataDir, "Kankan-2.1.apk");
    assertEquals(Uri.fromFile(apk), install.getData());
    assertEquals("Kankan 2.1", apkLabel(apk));

    // offered once: the next dock screen doesn't offer it again
    more.findViewById(R.id.search).performClick();
    SquareActivity square = AppStart.next(more, SquareActivity.class);
    // Gives the new screen time to show any update offer it would make before its dialogs are
    // checked.
    Host.settle(100);
    for (Dialog shown : ShadowDialog.getShownDialogs()) {
      if (shown.getOwnerActivity() == square) {
        assertNotEquals(text(offer, R.id.dialog_message), text(shown, R.id.dialog_message));
      }
    }
  }

  @Test
  public void failedUpdateCheckOffersNothing() {
    MoreActivity more = AppStart.tab(R.id.more, MoreActivity.class);
    BackendServer.setDown(true);
    shadowOf((ListView) more.findViewById(R.id.more_list)).performItemClick(5);
    // With the back end down, the check reports that no update is needed rather than showing an
    // error.
    assertEquals(more.getString(R.string.no_need_update), text(dialogOf(more), R.id.dialog_message));
  }
}
