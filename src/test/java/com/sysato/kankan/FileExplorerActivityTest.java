/*
 * Opens the explorer through the settings' download-path preference and checks folder creation and
 * Back handling. The helpers read the path from its text view and send Back as a key event;
 * backAsks clears earlier toasts, so it sees only the hint its own press shows.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sysato.kankan.more.MoreSettingActivity;
import com.sysato.kankan.more.MoreSettingActivityTest;
import com.sysato.yingshi.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The download folder's explorer, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {

  static FileExplorerActivity openExplorer(MoreSettingActivity settings) {
    MoreSettingActivityTest.clickPreference(settings, "set_catch_path");
    // The preference click must start the explorer, and next fails otherwise.
    return AppStart.next(settings, FileExplorerActivity.class);
  }

  static String path(FileExplorerActivity explorer) {
    return ((TextView) explorer.findViewById(R.id.textview_path)).getText().toString();
  }

  static void back(FileExplorerActivity explorer) {
    // Only a key-down event is sent; the tests expect it to climb one level, or at the root to
    // apply the two-press exit rule.
    explorer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
  }

  /** Presses Back at the root; returns whether it asked for another Back. */
  static boolean backAsks(FileExplorerActivity explorer) {
    ShadowToast.reset();
    back(explorer);
    return ShadowToast.showedToast(explorer.getString(R.string.get_to_root));
  }

  @Test
  public void newFolderSelectedBecomesTheDownloadFolder() {
    // Row 0 of the more screen leads to the settings, and the explorer starts in the saved
    // download folder.
    MoreSettingActivity settings = MoreSettingActivityTest.openSettings(MoreActivityTest.clickRow(0));
    FileExplorerActivity explorer = openExplorer(settings);
    File start = new File(AppSettings.getDownloadPath(settings));
    assertEquals(start.getAbsolutePath(), path(explorer));

    explorer.findViewById(R.id.btn_add).performClick();
    AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) name.findViewById(R.id.edit_folder_name)).setText("films");
    // The positive button creates the folder under the current one, and 50 ms of settling lets the
    // explorer enter it.
    name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Host.settle(50);
    File films = new File(start, "films");
    assertTrue(films.isDirectory());
    assertEquals(films.getAbsolutePath(), path(explorer));

    // Select saves the folder, finishes the explorer and updates the summary on the settings
    // screen, which is still open.
    explorer.findViewById(R.id.btn_select).performClick();
    Host.settle(50);
    assertTrue(explorer.isFinishing());
    assertEquals(films.getAbsolutePath(), AppSettings.getDownloadPath(settings));
    assertEquals(films.getAbsolutePath(), settings.findPreference("set_catch_path").getSummary());
  }

  @Test
  public void backClimbsToTheRootWhereTwoBacksInTwoSecondsLeave() {
    FileExplorerActivity explorer = openExplorer(MoreSettingActivityTest.openSettings(MoreActivityTest.clickRow(0)));
    String from = path(explorer);
    back(explorer);
    // One Back moves to the parent folder.
    assertEquals(new File(from).getParent(), path(explorer));
    // Each Back climbs one level, so this loop ends at the file system root.
    while (!"/".equals(path(explorer))) {
      back(explorer);
    }
    // The first Back at the root only shows the hint toast.
    assertTrue(backAsks(explorer));
    assertFalse(explorer.isFinishing());
    // the wait ends after two seconds: Back asks again
    Host.settle(2100);
    assertTrue(backAsks(explorer));
    assertFalse(explorer.isFinishing());
    // A second Back within two seconds finishes the explorer.
    back(explorer);
    assertTrue(explorer.isFinishing());
  }
}
