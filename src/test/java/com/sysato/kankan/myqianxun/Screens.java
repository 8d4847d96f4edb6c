/*
 * Walks the app's screens in Robolectric tests the way a user does. start() builds a screen
 * through its full start and records it, next() and awaitNext() start whatever screen the last one
 * asked for, and quit() ends every recorded screen. On top of these, accountTab() reaches a tab of
 * the account area from the home screen, and filter() picks a row in the type filter popup. row(),
 * text(), dialog() and tapInDialog() read and tap what is on screen. The list of started screens
 * is static and shared by all calls.
 */
package com.sysato.kankan.myqianxun;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.HomeActivity;
import com.sysato.kankan.Host;
import com.sysato.yingshi.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Moves through the app as a user does: each screen starts with the Intent the last one sent. */
final class Screens {

    private Screens() {}

    /** The screens started in this test, for quit(). */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts a screen with the given Intent, through its whole start as Android does. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Robolectric gives each test a new application, so screens left from an earlier test
        // belong to an old one. They are dropped here rather than ended by quit().
        if (!started.isEmpty() && started.get(0).get().getApplication() != RuntimeEnvironment.getApplication()) {
            started.clear();
        }
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Ends the app's screens, as when the user leaves the app and its process goes. */
    static void quit() {
        // Screens are ended newest first, and those already destroyed are skipped. The list is
        // then cleared, so a later start() begins empty.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        started.clear();
    }

    /** Starts the screen that the given one started last. */
    static Activity next(Activity from) {
        // getNextStartedActivity takes the Intent off the queue, so each request is started only
        // once. If no screen was started, the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            // The Intent's component names the class, and the same Intent is passed on so the new
            // screen sees its extras.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Waits until the given screen starts another (its tasks answer on other threads), then starts it. */
    static Activity awaitNext(Activity from) {
        // peekNextStartedActivity leaves the Intent queued, so next() can still take it.
        Host.waitFor("a new screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The home screen, then the dock's account tab, then the given tab of the account area (0-3). */
    static AccountBaseActivity accountTab(int tab) {
        // As in a new process: no type filter chosen yet.
        AccountBaseActivity.filterIndex = 0;
        Activity home = start(HomeActivity.class, null);
        home.findViewById(R.id.account).performClick();
        AccountBaseActivity page = (AccountBaseActivity) next(home);
        // The index picks the tab button: 0 history, 1 favourite, 2 download, 3 message.
        int[] tabs = { R.id.history, R.id.favorite, R.id.download, R.id.message };
        // selectedTab is static. If the account screen opened on the wanted tab already, it is
        // returned as it is. Otherwise the tab's button starts the tab's screen; for example, tab
        // 1 clicks R.id.favorite.
        if (AccountBaseActivity.selectedTab != tab) {
            page.findViewById(tabs[tab]).performClick();
            page = (AccountBaseActivity) next(page);
        }
        return page;
    }

    /** Picks a row of the type filter (0 all, 1 movie, 2 tv, ...) from the filter button. */
    static void filter(AccountBaseActivity page, int position) {
        page.findViewById(R.id.filter_btn).performClick();
        // The popup's list can sit inside other views, so the first ListView found depth first is
        // used.
        ListView menu = findList(page.filterPopup.getContentView());
        menu.performItemClick(row(menu, position), position, position);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The search goes depth first and returns the first list found. A view that is not a
        // ViewGroup ends the loop at once, and null means there is no list below the view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The row at the given position of a list, as the list shows it. */
    static View row(ListView list, int position) {
        // Rows past the last visible one are not children of the list yet, so setSelection scrolls
        // the list to bring the position on screen.
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        // The wait lasts until the layout has a child for the position. For example, with first
        // visible position 2 and position 6, it needs more than 4 children and returns child 4.
        Host.waitFor("row " + position, () -> list.getChildCount() > position - list.getFirstVisiblePosition()
                && list.getFirstVisiblePosition() <= position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of a TextView. */
    static String text(View view) {
        // A view that is not a TextView throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    /** The dialog on screen now. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The test fails if no dialog has been shown.
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Taps a view of the dialog on screen. */
    static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
    }
}
