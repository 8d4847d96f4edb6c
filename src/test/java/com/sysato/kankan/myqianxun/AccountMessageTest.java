/*
 * Walks from the account tab through quick registration to the messages screen, and follows one
 * message from listed, to opened and marked read, to cleared with the rest. At each step three
 * counters must agree: the messageCount badge on the account page, the message_num text in the
 * page's first row, and account_num. titles reads row titles until the adapter runs out or yields
 * a null item, which is how the empty list's placeholder shows.
 */
package com.sysato.kankan.myqianxun;

import static com.sysato.kankan.myqianxun.Screens.accountTab;
import static com.sysato.kankan.myqianxun.Screens.awaitNext;
import static com.sysato.kankan.myqianxun.Screens.next;
import static com.sysato.kankan.myqianxun.Screens.row;
import static com.sysato.kankan.myqianxun.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sysato.kankan.Host;
import com.sysato.yingshi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The messages screen of the account page: the stand-in's messages, read marks and the badge. */
@RunWith(RobolectricTestRunner.class)
public class AccountMessageTest {

    /**
     * Runs once for the class. Every step of the test talks to BackendServer, so it must be
     * running before the first screen opens.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The null check stops at a placeholder row. An empty list still has one row ("No
        // messages"), but its item is null, so titles then gives an empty list.
        for (int i = 0; i < list.getAdapter().getCount() && list.getAdapter().getItem(i) != null; i++) {
            titles.add(text(row(list, i).findViewById(R.id.message_title)));
        }
        return titles;
    }

    @Test
    public void listsTheMessagesOpeningOneMarksItReadAndClearEmptiesTheList() {
        // Tab index 3 is the account tab, which shows AccountNoLoginActivity while nobody is
        // logged in.
        AccountNoLoginActivity login = (AccountNoLoginActivity) accountTab(3);
        login.findViewById(R.id.register_btn).performClick();
        AccountLoginActivity page = (AccountLoginActivity) awaitNext(login);
        ListView rows = (ListView) page.findViewById(R.id.my_sysato_list);
        // Row 0 of the account page's list is the messages row.
        row(rows, 0).performClick();
        AccountMessageActivity messages = (AccountMessageActivity) next(page);

        ListView list = (ListView) messages.findViewById(R.id.list);
        Host.waitFor("the messages", () -> titles(list).size() == 3);
        assertEquals(List.of("New in Family time", "Vote for the Sing Along Saturday final",
                "Courtyard Stories is complete"), titles(list));
        View badge = page.findViewById(R.id.messageCount);
        Host.waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && text(badge).equals("3"));

        // Clicking the first message both starts its link and marks it read, while the other two
        // stay unread.
        list.performItemClick(row(list, 0), 0, 0);
        // The message's link: the search screen on the Family time category.
        Intent link = shadowOf(messages).getNextStartedActivity();
        // The -1 default only appears if the extra is missing. The link must carry category 2.
        assertEquals(2, link.getIntExtra("show_category", -1));
        Host.waitFor("the read mark", () -> row(list, 0).findViewById(R.id.message_mark).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.message_mark).getVisibility());
        // One read message brings each counter down from 3 to 2: the page badge, the messages row
        // and account_num.
        Host.waitFor("the lower badges", () -> text(badge).equals("2")
                && text(row(rows, 0).findViewById(R.id.message_num)).equals("2")
                && text(page.findViewById(R.id.account_num)).equals("2"));

        // The menu of a read message: open, delete, clear all.
        assertTrue(list.showContextMenuForChild(row(list, 0)));
        // Item 2 of the menu is clear all. It asks for confirmation, and the positive button then
        // empties the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("the empty list", () -> list.getAdapter().getItem(0) == null);
        assertEquals("No messages", text(row(list, 0)));
        // With no messages left, the badge is hidden rather than showing zero.
        Host.waitFor("no badge", () -> badge.getVisibility() == View.GONE);
    }
}
