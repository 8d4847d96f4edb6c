/*
 * Exercises the app from its welcome screen onward with Robolectric, against the back end started
 * once for the class. It covers reaching home, swiping between collections, the dock tabs and
 * their badge, the exit, update and mobile-network dialogs, links, and starting offline. launch
 * builds WelcomeActivity, waits for its version check and its 3 s delay, and follows it to home.
 * follow then builds each screen that an activity has started, so the tests walk from screen to
 * screen by hand, as the system would. Statics in AppSettings and ContentCache outlive a test, so
 * freshProcess resets them before each one. The helpers read texts off the view tree, wait while
 * the clock runs, and fake network changes through the shadow connectivity manager.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankan.myqianxun.DownloadActivity;
import com.sysato.kankan.myqianxun.HistoryActivity;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.view.LoadingDialog;
import com.sysato.yingshi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * Start-up, the dock, the exit and update dialogs and the home screen, from the launcher on,
 * against the back end's stand-in (stubs/backend/catalogue.txt: collection 1 "Featured" holds
 * videos 1, 8, 13, 3; collection 2 "Series" 8 to 12; three unread messages; client 2.1, code 21).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * The application context: it supplies the connectivity manager that network changes, the
     * string resources the tests compare against, and the broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        // The back end is started once for the class, since every test talks to it.
        BackendServer.ensureStarted();
    }

    /** What a new process starts with (these statics outlive one test). */
    @Before
    public void freshProcess() {
        AppSettings.latestVersion = null;
        AppSettings.hasNewVersion = false;
        AppSettings.networkNoticeSeen = false;
        ContentCache.clearCaches();
        // The field is replaced by reflection with a new empty Hashtable, so no video fetched in
        // an earlier test is found already held.
        ReflectionHelpers.setStaticField(ContentCache.class, "videoInfoCache", new Hashtable<>());
    }

    /**
     * Starts the app with the intent, lets the welcome screen's version check answer (the update
     * prompt then shows on the first dock screen) and its 3 s pass, and starts the home screen.
     */
    private static ActivityController<HomeActivity> launch(Intent intent) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // latestVersion turns non-null once the version check answers, so the update prompt has
        // its data by the time home shows.
        Host.waitFor("the version check", () -> AppSettings.latestVersion != null);
        // Then the welcome screen's 3 s pass, after which it must be finishing and have started
        // home.
        Host.settle(3000);
        assertTrue(welcome.isFinishing());
        return follow(welcome, HomeActivity.class);
    }

    private static HomeActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN)).get();
    }

    /** Starts the screen that the activity started, which must be of the given class. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // The next intent that the activity's shadow recorded. If nothing was started,
        // getComponent fails on null, so the test fails here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The texts of the visible views under the view, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only visibility is checked, not whether the view lies on screen. A hidden view hides its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews are left out, so the lists compare only words that are shown.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Waits for the condition while the clock runs too (views are laid out on its frames). */
    private static void until(String what, BooleanSupplier condition) {
        // Each poll advances the clock 50 ms before it tests, because rows are laid out on frames.
        // Without this, the layout would never move on while the wait polls.
        Host.waitFor(what, () -> {
            Host.settle(50);
            return condition.getAsBoolean();
        });
    }

    /** The page that the home screen's pager shows. */
    private static HomePageView page(HomeActivity home) {
        for (int i = 0; i < home.pager.getChildCount(); i++) {
            // Each page's view id equals its position, which is how the child for getCurrentItem
            // is found among the pager's children.
            if (home.pager.getChildAt(i).getId() == home.pager.getCurrentItem()) {
                return (HomePageView) home.pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    private static List<String> rows(HomeActivity home) {
        return texts(page(home).list);
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one has been dismissed, so tests can
        // assert that none is up.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    private static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // The settle lets the dismissal, and any work that the click posts, run before the test
        // looks again.
        Host.settle(100);
    }

    private static String badge(Activity screen) {
        TextView badge = (TextView) screen.findViewById(R.id.account_num);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private static void pressBack(Activity screen) {
        // Only ACTION_DOWN is sent, so the screen must act on the down event for the exit dialog
        // to show.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Connects the network of the given type alone (null: none), as the system does. */
    private void network(Integer type) {
        ShadowConnectivityManager manager = shadowOf(context.getSystemService(ConnectivityManager.class));
        // The active network is cleared first, so that with null no network is left active.
        manager.setActiveNetworkInfo(null);
        for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
            // Worked: TYPE_MOBILE leaves Wi-Fi disconnected and mobile connected and active. Null
            // leaves both disconnected and no network active.
            boolean on = type != null && t == type;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, on);
            manager.setNetworkInfo(t, info);
            if (on) {
                manager.setActiveNetworkInfo(info);
            }
        }
        // The broadcast is how the app's receivers learn of the change, as they would from the
        // system.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(100);
    }

    // ---- the jobs ----

    @Test
    public void launchReachesHomeWithTheFirstCollection() {
        HomeActivity home = launch();
        // Waiting for the third row's title means that the three rows fitting on the screen have
        // been laid out.
        until("the first collection's rows", () -> rows(home).contains("Sing Along Saturday"));
        assertEquals("Featured", home.titleView.getText().toString());
        // three rows fit on the screen; the fourth, Iron Harbour, is further down the list
        assertEquals(Arrays.asList("The River Road", "8.4", "Played 152300 times",
                "Courtyard Stories", "8.6", "Played 512000 times",
                "Sing Along Saturday", "6.8", "Played 420000 times"), rows(home));
        // The adapter holds all four Featured videos even though only three rows show.
        assertEquals(4, home.currentAdapter.items.length);
        assertEquals(3, home.spotContainer.getChildCount());
    }

    @Test
    public void swipeShowsTheSecondCollection() {
        HomeActivity home = launch();
        until("the first collection", () -> rows(home).contains("Sing Along Saturday"));
        int first = home.pager.getCurrentItem();

        // The drag runs from 90% to 10% of the pager's width, which moves on by one page to the
        // next collection.
        swipe(home.pager, 1);
        assertEquals(first + 1, home.pager.getCurrentItem());
        until("the second collection's rows", () -> rows(home).contains("Office Hours"));
        assertEquals("Series", home.titleView.getText().toString());
        // titles reads only the title views, so the ratings and play counts drop out.
        assertEquals(Arrays.asList("Courtyard Stories", "Detective Lin", "Office Hours"), titles(home));
        ImageView secondSpot = (ImageView) home.spotContainer.getChildAt(1);
        // The second dot switches to the selected drawable, checked by the resource it was created
        // from.
        assertEquals(R.drawable.page_spot_select, shadowOf(secondSpot.getDrawable()).getCreatedFromResId());
    }

    /** A finger drags the page to the left (1) or to the right (-1). */
    private static void swipe(View pager, int direction) {
        // All events share one down time t and their event times are 10 ms apart, so the drag has
        // a speed the pager can measure.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Worked, for direction 1 and a width of 1000: the finger starts at x 900, eight moves of
        // 100 bring it to 100, and it lifts at 100 after 90 ms.
        float x = pager.getWidth() * (direction > 0 ? 0.9f : 0.1f);
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            x -= direction * pager.getWidth() * 0.1f;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> titles(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        ViewGroup list = page(home).list;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows with no title view are skipped by the null check, so only video rows count.
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.video_title);
            if (title != null && title.getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void backAsksAndOkExits() {
        ActivityController<HomeActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        HomeActivity home = controller.get();
        pressBack(home);
        Dialog dialog = shownDialog();
        // The first dialog after Back must be the exit confirmation. OK then leaves the screen
        // finishing but the process still alive until the screen is destroyed.
        assertEquals(context.getString(R.string.confirm_exit), message(dialog));
        click(dialog, R.id.dialog_positive);
        assertTrue(home.isFinishing());

        // the host ends the finished screen; its exit broadcast ends the process
        controller.pause().stop().destroy();
        Host.settle(100);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void linkOpensItsScreen() {
        HomeActivity home = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("truecolor-kankan://videos/8"))).get();
        // Home itself starts the linked screen. Video 8's detail page shows its title, Courtyard
        // Stories.
        Intent next = next(home);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Courtyard Stories"));
    }

    @Test
    public void linkWhoseVideoComesAfterTheHomeScreenStartedOpensThen() {
        // holdBack stops the back end from answering /videos/6, so the linked video has not
        // arrived when home comes up.
        BackendServer.holdBack("/videos/6");
        try {
            HomeActivity home = launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("truecolor-kankan://videos/6"))).get();
            // Nothing has started yet: home waits for the video before it opens the video's
            // screen.
            assertNull(shadowOf(home).getNextStartedActivity());
            // Releasing the path lets the answer through, and next waits until home then starts
            // the detail screen for video 6.
            BackendServer.holdBack(null);
            Intent next = next(home);
            assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(6, next.getIntExtra("video_id", -1));
        } finally {
            // Released again in finally, so a failed assert never leaves the path held back for
            // later tests.
            BackendServer.holdBack(null);
        }
    }

    @Test
    public void dockMovesBetweenTheTabsWithTheAccountBadge() {
        Activity screen = launch();
        // the three unread messages that the start-up fetched
        Activity home = screen;
        // The badge shows the unread count once the start-up fetch has answered.
        until("the badge", () -> "3".equals(badge(home)));
        // Each row gives the dock button, the screen it must open and the selectedTab that screen
        // reports. Ending on home makes the walk a full circle.
        Object[][] tabs = {
                { R.id.channels, ChannelsActivity.class, 1 },
                { R.id.account, HistoryActivity.class, 2 },
                { R.id.search, SquareActivity.class, 3 },
                { R.id.more, MoreActivity.class, 4 },
                { R.id.home, HomeActivity.class, 0 } };
        for (Object[] tab : tabs) {
            screen.findViewById((Integer) tab[0]).performClick();
            // Each tab switch finishes the old screen rather than keeping it underneath.
            assertTrue(screen.isFinishing());
            @SuppressWarnings("unchecked")
            Class<? extends MainActivity> type = (Class<? extends MainActivity>) tab[1];
            screen = follow(screen, type).get();
            assertEquals(tab[2], ((MainActivity) screen).selectedTab);
            assertTrue(screen.findViewById((Integer) tab[0]).isSelected());
            // Checked straight after setup, without waiting, so each new screen must show the
            // count that was already fetched.
            assertEquals("3", badge(screen));
        }
    }

    @Test
    public void mobileNetworkNoticeShowsOnce() {
        // The network is mobile before launch, so the notice is due from the first dock screen on.
        network(ConnectivityManager.TYPE_MOBILE);
        HomeActivity home = launch();
        // the update prompt comes first and holds the notice back; its buttons stand side by side
        Dialog prompt = shownDialog();
        // The settle lets the dialog lay out, so the widths below are no longer zero.
        Host.settle(100);
        View yes = prompt.findViewById(R.id.dialog_positive);
        View no = prompt.findViewById(R.id.dialog_negative);
        // Side by side: the two buttons' widths fill the row, and the yes button's right edge is
        // the no button's left.
        assertEquals(prompt.findViewById(R.id.dialog_buttons).getWidth(), yes.getWidth() + no.getWidth());
        assertEquals(yes.getRight(), no.getLeft());
        click(prompt, R.id.dialog_negative);
        assertNull(shownDialog());

        // The notice that the prompt held back on home shows on the next dock screen.
        home.findViewById(R.id.channels).performClick();
        Activity channels = follow(home, ChannelsActivity.class).get();
        Dialog notice = shownDialog();
        assertEquals(context.getString(R.string.notify_3g), message(notice));
        // the notice's buttons stand one above the other, each as wide as the dialog
        Host.settle(100);
        // The row's width must be non-zero, or the equal widths below would prove nothing.
        int width = notice.findViewById(R.id.dialog_buttons).getWidth();
        assertTrue(width > 0);
        assertEquals(width, notice.findViewById(R.id.dialog_positive).getWidth());
        assertEquals(width, notice.findViewById(R.id.dialog_negative).getWidth());
        click(notice, R.id.dialog_positive);

        channels.findViewById(R.id.home).performClick();
        follow(channels, HomeActivity.class);
        assertNull(shownDialog());
        // After the notice has been accepted, neither the next screen nor a fresh switch to mobile
        // brings it back.
        network(ConnectivityManager.TYPE_MOBILE);
        assertNull(shownDialog());
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        HomeActivity home = launch();
        Dialog prompt = shownDialog();
        // The prompt shows the version name, a blank line, then the release notes.
        assertEquals("2.1\n\nFaster channel lists and resumable downloads.", message(prompt));
        click(prompt, R.id.dialog_positive);
        assertFalse(prompt.isShowing());

        Intent[] installer = new Intent[1];
        // The installer is started from the application once the download finishes, so the
        // application's shadow is polled. The one-slot array lets the lambda keep the intent it
        // saw.
        Host.waitFor("the installer", () -> (installer[0] = shadowOf(home.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        File apk = new File(installer[0].getData().getPath());
        // The file's name comes from the version, and it must hold downloaded bytes.
        assertEquals("Kankan-2.1.apk", apk.getName());
        assertTrue(apk.length() > 0);
    }

    // ---- the rules and error paths ----

    @Test
    public void offlineStartOpensDownloadsAndHomeRetriesOnceOnline() {
        // With no network at all, the welcome screen goes to the downloads tab, selectedTab 2,
        // instead of home, with no version check to wait for.
        network(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Host.settle(3000);
        Activity downloads = follow(welcome, DownloadActivity.class).get();
        assertEquals(2, ((MainActivity) downloads).selectedTab);

        downloads.findViewById(R.id.home).performClick();
        HomeActivity home = follow(downloads, HomeActivity.class).get();
        // While nothing loads, the list shows the retry row and the title stays the plain home
        // title.
        String retry = context.getString(R.string.loading_error);
        until("the retry row", () -> rows(home).contains(retry));
        assertEquals(context.getString(R.string.home), home.titleView.getText().toString());

        network(ConnectivityManager.TYPE_WIFI);
        // Back on Wi-Fi, the retry button reloads the first collection and its title.
        page(home).list.findViewById(R.id.loading_error_btn).performClick();
        until("the first collection", () -> rows(home).contains("Sing Along Saturday"));
        assertEquals("Featured", home.titleView.getText().toString());
    }

    @Test
    public void rowPlaySignAndCoverOpenTheirLinks() {
        HomeActivity home = launch();
        until("the first collection", () -> rows(home).contains("Sing Along Saturday"));
        HomePageView page = page(home);

        // a row opens its video's screen, fetching the video first if need be
        page.list.performItemClick(page.list.getChildAt(0), 0, 0);
        // Row 0 is video 1, Featured's first. Once its screen has started, no LoadingDialog may
        // still be showing.
        Intent detail = next(home);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("video_id", -1));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }

        // the play sign plays the first episode that the series has
        page.list.getChildAt(1).findViewById(R.id.play_indicator).performClick();
        // Row 1 is video 8, a series, so its play sign opens the player at episode 0.
        Intent player = next(home);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(8, player.getIntExtra("video_id", -1));
        assertEquals(0, player.getIntExtra("episode_id", -1));

        // the cover opens the video that its picture shows
        page.cover.performClick();
        // The cover shows a randomly picked Featured video, so the expected id is looked up by the
        // adapter's randomIndex in the collection's order 1, 8, 13, 3.
        Intent cover = next(home);
        int[] featured = { 1, 8, 13, 3 };
        assertEquals(featured[home.currentAdapter.randomIndex], cover.getIntExtra("video_id", -1));
    }

    /** A screen's loading dialog stays its own: a screen that a link opens meanwhile shows none. */
    @Test
    public void aScreenOpenedWhileAnotherLoadsShowsNoLoadingDialog() {
        HomeActivity home = launch();
        // The update prompt is dismissed first, so that the latest dialog can be the loading one.
        click(shownDialog(), R.id.dialog_negative);
        until("the first collection", () -> rows(home).contains("Sing Along Saturday"));
        // Holding /videos/1 keeps the row's fetch pending, and with it the home screen's
        // LoadingDialog showing.
        BackendServer.holdBack("/videos/1");
        try {
            HomePageView page = page(home);
            page.list.performItemClick(page.list.getChildAt(0), 0, 0);
            assertTrue(shownDialog() instanceof LoadingDialog);

            // the home screen's own, and none on the screen that the link opened
            launch(new Intent(Intent.ACTION_VIEW, Uri.parse("truecolor-kankan://toplist/1/1")));
            // A second launch opens another screen while home is still waiting. Exactly one
            // LoadingDialog showing means that the new screen added none.
            assertEquals(1, ShadowDialog.getShownDialogs().stream()
                    .filter(dialog -> dialog instanceof LoadingDialog && dialog.isShowing()).count());
        } finally {
            BackendServer.holdBack(null);
        }
    }

    /** The next screen that the activity starts, once it has started one. */
    private static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the intent is stored in a one-slot array.
        // The wait ends as soon as the shadow has one.
        Host.waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void noticeStaysQuietOnWifiAndOnceTurnedOff() {
        // On Wi-Fi, the channels screen shows no notice.
        network(ConnectivityManager.TYPE_WIFI);
        HomeActivity home = launch();
        click(shownDialog(), R.id.dialog_negative);
        home.findViewById(R.id.channels).performClick();
        Activity channels = follow(home, ChannelsActivity.class).get();
        assertNull(shownDialog());

        // moving to a mobile network tells the screen shown
        network(ConnectivityManager.TYPE_MOBILE);
        // The notice shows on the channels screen, the one in front, without any change of screen.
        Dialog notice = shownDialog();
        assertEquals(context.getString(R.string.notify_3g), message(notice));
        // Declining turns notifying off in AppSettings, so a later switch from Wi-Fi back to
        // mobile stays quiet.
        click(notice, R.id.dialog_negative);
        assertFalse(AppSettings.isNotifyNetwork(channels));

        network(ConnectivityManager.TYPE_WIFI);
        network(ConnectivityManager.TYPE_MOBILE);
        assertNull(shownDialog());
    }
}
