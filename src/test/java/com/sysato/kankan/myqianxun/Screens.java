package com.sysato.kankan.myqianxun;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.HomeActivity;
import com.sysato.kankan.Host;
import com.sysato.yingshi.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Moves through the app as a user does: each screen starts with the Intent the last one sent. */
final class Screens {

    private Screens() {}

    /** Starts the screen that the given one started last. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the given screen starts another (its tasks answer on other threads), then starts it. */
    static Activity awaitNext(Activity from) {
        Host.waitFor("a new screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The home screen, then the dock's account tab, then the given tab of the account area (0-3). */
    static AccountBaseActivity accountTab(int tab) {
        // As in a new process: no type filter chosen yet.
        AccountBaseActivity.filterIndex = 0;
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.account).performClick();
        AccountBaseActivity page = (AccountBaseActivity) next(home);
        int[] tabs = { R.id.history, R.id.favorite, R.id.download, R.id.message };
        if (AccountBaseActivity.selectedTab != tab) {
            page.findViewById(tabs[tab]).performClick();
            page = (AccountBaseActivity) next(page);
        }
        return page;
    }

    /** The row at the given position of a list, as the list shows it. */
    static View row(ListView list, int position) {
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        Host.waitFor("row " + position, () -> list.getChildCount() > position - list.getFirstVisiblePosition()
                && list.getFirstVisiblePosition() <= position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of a TextView. */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The dialog on screen now. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Taps a view of the dialog on screen. */
    static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
    }
}
