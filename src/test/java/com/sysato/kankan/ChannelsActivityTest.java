package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.UriRouter;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.view.CoverFlowAdapter;
import com.sysato.yingshi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The channels tab (ChannelsActivity) against the back end's stand-in, whose catalogue
 * (stubs/backend/catalogue.txt) the expected titles come from.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {

    /**
     * The TV listing ordered by rating, expected both after tapping the TV and top-rated tabs and
     * after opening the matching toplist link.
     */
    private static final List<String> TV_BY_RATING = Arrays.asList("Courtyard Stories", "Office Hours", "Detective Lin");

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    /** Listings and chosen filters are static, as in the app's process: each test starts clean. */
    @Before
    public void clearListings() {
        ContentCache.clearCaches();
        ChannelsActivity.resetFilters();
    }

    /** Opens the channels tab from the home screen's dock. */
    private static ChannelsActivity openFromDock() {
        // A fresh home screen each time, so the Intent read next is the one this click started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.channels).performClick();
        return start(shadowOf(home).getNextStartedActivity());
    }

    /** Opens a link through the app's UriRouter, from the home screen. */
    private static ChannelsActivity openLink(String link) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The link is routed the way the app routes it; start then checks that it led to the
        // channels screen.
        UriRouter.openUri(home, link);
        return start(shadowOf(home).getNextStartedActivity());
    }

    private static ChannelsActivity start(Intent intent) {
        assertEquals(ChannelsActivity.class.getName(), intent.getComponent().getClassName());
        ChannelsActivity channels = Robolectric.buildActivity(ChannelsActivity.class, intent).setup().get();
        // Every caller gets a screen whose first page is already in the adapter.
        waitForList(channels);
        return channels;
    }

    private static void waitForList(ChannelsActivity channels) {
        // A viewMode of 0 with items is the loaded state these tests wait for; the error tests
        // wait for viewMode 2 instead.
        Host.waitFor("the list", () -> channels.currentAdapter.viewMode == 0 && channels.currentAdapter.itemCount > 0);
    }

    /** The titles that the current list or grid shows, row by row. */
    private static List<String> titles(ChannelsActivity channels, int listOrGrid) {
        ViewGroup parent = channels.findViewById(listOrGrid);
        List<String> titles = new ArrayList<>();
        // Counts only the items; the retry test finds the error row at position itemCount, beyond
        // this loop.
        for (int i = 0; i < channels.currentAdapter.itemCount; i++) {
            // getView is given a null convertView, so every row is built anew and items off screen
            // are read too, in adapter order.
            View row = channels.currentAdapter.getView(i, null, parent);
            titles.add(((TextView) row.findViewById(R.id.video_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> listTitles(ChannelsActivity channels) {
        return titles(channels, R.id.video_list_view);
    }

    /** The view under root that shows the text, or null. */
    private static View find(View root, String text) {
        // Matches only the exact text. The walk is depth first in child order and stops at the
        // first match, so a text shown twice yields its first view.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the filter popup once the filters have come, and taps the item that shows the text. */
    private static void chooseFilter(ChannelsActivity channels, String text) {
        // The filter button is pressed only after the filters have loaded, and the list that
        // follows the choice is awaited before returning.
        Host.waitFor("the filters", channels::hasFilterItems);
        channels.findViewById(R.id.filter_btn).performClick();
        assertTrue(channels.filterPopup.isShowing());
        // If no view shows the text, find returns null and this click throws.
        find(channels.filterPopup.getContentView(), text).performClick();
        waitForList(channels);
    }

    /** Long-presses the view and returns the context menu that it offers. */
    private static AlertDialog longPress(View view) {
        // performLongClick returns true only when a listener handled the press.
        assertTrue(view.performLongClick());
        // Runs whatever the long press posted, so the menu is showing before getLatestDialog reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(AlertDialog menu) {
        // Reads the menu's rows through its list adapter, using toString of each item.
        ListAdapter items = menu.getListView().getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            texts.add(items.getItem(i).toString());
        }
        return texts;
    }

    /** Loses or finds the network, as the system tells the app's NetworkChangeReceiver. */
    private static void setNetwork(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        // Only the mobile network's state is changed. The broadcast then lets the app's receiver
        // read it, and idling runs that receiver on the main looper.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
                .setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the jobs ----

    @Test
    public void tabListsMoviesMostPlayedFirst() {
        // The dock opens on movies ordered by plays: three tabs are selected and five titles come
        // from the first page.
        ChannelsActivity channels = openFromDock();
        assertTrue(channels.findViewById(R.id.channels).isSelected());
        assertTrue(channels.findViewById(R.id.movie).isSelected());
        assertTrue(channels.findViewById(R.id.top_play).isSelected());
        assertEquals(Arrays.asList("Iron Harbour", "Orbit Seven", "The River Road", "Night Ferry", "Paper Lanterns"),
                listTitles(channels));
    }

    @Test
    public void tvAndTopRatedShowThose() {
        ChannelsActivity channels = openFromDock();
        // Two tab clicks in a row; the wait then sees the TV listing ordered by rating.
        channels.findViewById(R.id.tv).performClick();
        channels.findViewById(R.id.top_rate).performClick();
        waitForList(channels);
        assertEquals(TV_BY_RATING, listTitles(channels));
    }

    @Test
    public void toplistLinkOpensTvByRating() {
        // The link alone selects the TV and top-rated tabs, with no clicks.
        ChannelsActivity channels = openLink("truecolor-kankan://toplist/1/1");
        assertTrue(channels.findViewById(R.id.tv).isSelected());
        assertTrue(channels.findViewById(R.id.top_rate).isSelected());
        assertEquals(TV_BY_RATING, listTitles(channels));
    }

    @Test
    public void endOfListLoadsPage2() {
        ChannelsActivity channels = openFromDock();
        ListView list = channels.findViewById(R.id.video_list_view);
        // Selecting the adapter's last position asks for page 2, which adds two titles at
        // positions 5 and 6.
        list.setSelection(channels.currentAdapter.getCount() - 1);
        Host.waitFor("page 2", () -> channels.currentAdapter.itemCount == 7);
        assertEquals(Arrays.asList("Autumn Letters", "Laughing Matters"), listTitles(channels).subList(5, 7));
    }

    @Test
    public void yearFilterNarrowsTheList() {
        ChannelsActivity channels = openFromDock();
        // Choosing 2012 leaves the two films of that year, still in most-played order.
        chooseFilter(channels, "2012");
        assertEquals(Arrays.asList("Iron Harbour", "Orbit Seven"), listTitles(channels));
    }

    @Test
    public void displayModeMovesListToGridAndIsRemembered() {
        ChannelsActivity channels = openFromDock();
        // One click swaps the list for the grid at once; after a 1000 ms settle the button is
        // expected to be usable again.
        channels.findViewById(R.id.display_mode_btn).performClick();
        assertEquals(View.GONE, channels.findViewById(R.id.video_list_view).getVisibility());
        assertEquals(View.VISIBLE, channels.findViewById(R.id.video_grid_view).getVisibility());
        assertEquals("Iron Harbour", titles(channels, R.id.video_grid_view).get(0));
        Host.settle(1000);
        assertTrue(channels.findViewById(R.id.display_mode_btn).isEnabled());

        // A new channels screen opens in the grid, so the display mode outlives the screen.
        ChannelsActivity again = openFromDock();
        assertEquals(View.GONE, again.findViewById(R.id.video_list_view).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.video_grid_view).getVisibility());
    }

    @Test
    public void rowOpensDetailAndPlaySignThePlayer() {
        ChannelsActivity channels = openFromDock();
        ListView list = channels.findViewById(R.id.video_list_view);
        // Row 1 is Orbit Seven and row 2 The River Road, so the expected ids are 6 and 1; the play
        // sign starts the player without the detail screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(channels).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6, detail.getIntExtra("video_id", -1));

        list.getChildAt(2).findViewById(R.id.play_indicator).performClick();
        Intent player = shadowOf(channels).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("video_id", -1));
    }

    /** Robolectric's GL surface draws no frame: the test makes the frame's call to the adapter. */
    @Test
    public void coverFlowLongPressOffersPlayAndFavourite() {
        ChannelsActivity channels = openFromDock();
        View modeButton = channels.findViewById(R.id.display_mode_btn);
        // The second click moves from the grid to the cover flow; each change gets 1000 ms before
        // the next click.
        modeButton.performClick();
        Host.settle(1000);
        modeButton.performClick();
        Host.settle(1000);
        assertEquals(View.VISIBLE, channels.findViewById(R.id.video_gallery_view).getVisibility());
        ((CoverFlowAdapter) channels.currentAdapter).setCurrentItem(2);
        // Idling lets any work that setCurrentItem(2) posted run before the info bar is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The River Road", ((TextView) channels.findViewById(R.id.info_title)).getText().toString());
        // The River Road runs 112 minutes, which shows as 1 h 52 min.
        assertEquals("1 h 52 min", ((TextView) channels.findViewById(R.id.info_type)).getText().toString());

        View info = channels.findViewById(R.id.info_bar);
        AlertDialog menu = longPress(info);
        assertEquals(Arrays.asList("Play", "Add to favourites"), items(menu));
        // Item 1 toggles the favourite: it is added here and removed on the next press, as the
        // menu's second text shows.
        shadowOf(menu).clickOnItem(1);
        assertTrue(VideoDbHelper.isFavourite(channels, 1));

        menu = longPress(info);
        assertEquals(Arrays.asList("Play", "Remove from favourites"), items(menu));
        shadowOf(menu).clickOnItem(1);
        assertFalse(VideoDbHelper.isFavourite(channels, 1));

        // Item 0 starts the player for video 1 directly.
        shadowOf(longPress(info)).clickOnItem(0);
        Intent player = shadowOf(channels).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("video_id", -1));

        // A plain click on the info bar also starts a screen for video 1.
        info.performClick();
        assertEquals(1, shadowOf(channels).getNextStartedActivity().getIntExtra("video_id", -1));

        // and round to the list again
        modeButton.performClick();
        // The third click leads from the cover flow back to the list, with the gallery's container
        // hidden.
        assertEquals(View.VISIBLE, channels.findViewById(R.id.video_list_view).getVisibility());
        assertEquals(View.GONE, channels.findViewById(R.id.gallery_container).getVisibility());
        assertEquals("Iron Harbour", listTitles(channels).get(0));
    }

    // ---- the rules and error paths that they rest on ----

    @Test
    public void failedPageShowsRetryRowAndRetryLoadsIt() {
        ChannelsActivity channels = openFromDock();
        // The network drops after page 1 has arrived, so only the next page fails.
        setNetwork(false);
        ListView list = channels.findViewById(R.id.video_list_view);
        list.setSelection(channels.currentAdapter.getCount() - 1);
        Host.waitFor("the error row", () -> channels.currentAdapter.viewMode == 2);
        // The error row sits at position 5, just after the five loaded items, and its retry button
        // is kept for use once the network returns.
        View retry = channels.currentAdapter.getView(5, null, list).findViewById(R.id.loading_error_btn);

        setNetwork(true);
        // With the network back, retry yields the same page 2 as in the plain case.
        retry.performClick();
        Host.waitFor("page 2", () -> channels.currentAdapter.itemCount == 7);
        assertEquals(Arrays.asList("Autumn Letters", "Laughing Matters"), listTitles(channels).subList(5, 7));
    }

    @Test
    public void failedFiltersShowRetryAndRetryLoadsThem() {
        setNetwork(false);
        // Built by hand rather than through start(): with no network the list never loads, so
        // waitForList would time out.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.channels).performClick();
        ChannelsActivity channels = Robolectric.buildActivity(ChannelsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // With no filters loaded, the filter button still opens the popup, which shows its error
        // view.
        channels.findViewById(R.id.filter_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View error = channels.filterPopup.getContentView().findViewById(R.id.loading_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        setNetwork(true);
        error.findViewById(R.id.loading_error_btn).performClick();
        // Polls both the field and the text, reading channels.filterPopup afresh on each poll, and
        // then finds the item again before clicking it.
        Host.waitFor("the filters", () -> channels.filterPopup != null && find(channels.filterPopup.getContentView(), "2012") != null);
        assertTrue(channels.filterPopup.isShowing());
        find(channels.filterPopup.getContentView(), "2012").performClick();
        waitForList(channels);
        assertEquals(Arrays.asList("Iron Harbour", "Orbit Seven"), listTitles(channels));
    }

    /** The area goes out as its label, the tag as its id; a new category drops them. */
    @Test
    public void areaAndTagFiltersNarrowAndANewCategoryDropsThem() {
        ChannelsActivity channels = openFromDock();
        chooseFilter(channels, "Hong Kong");
        assertEquals(Arrays.asList("Night Ferry", "Paper Lanterns"), listTitles(channels));
        // Dismissed so that the next chooseFilter click opens the popup again, as its isShowing
        // assertion needs.
        channels.filterPopup.dismiss();
        chooseFilter(channels, "Mystery");
        assertEquals(Arrays.asList("Night Ferry"), listTitles(channels));

        // variety has no year filter
        channels.findViewById(R.id.variety).performClick();
        // Switching to variety clears the area and tag filters, so both variety titles are back.
        waitForList(channels);
        assertEquals(Arrays.asList("Sing Along Saturday", "Road Trip Diaries"), listTitles(channels));
        Host.waitFor("the filters", channels::hasFilterItems);
        channels.findViewById(R.id.filter_btn).performClick();
        View popup = channels.filterPopup.getContentView();
        assertNotNull(find(popup, "Music"));
        assertNull(find(popup, "2013"));
    }

    /** A link's tab and order stay chosen; a link with an order the tabs lack keeps them. */
    @Test
    public void chosenTabsAreRememberedAndABadLinkKeepsThem() {
        // The first link's TV and rating tabs stay chosen for a screen that is then opened from
        // the dock.
        openLink("truecolor-kankan://toplist/1/1");
        assertEquals(TV_BY_RATING, listTitles(openFromDock()));
        // toplist/2/3 is expected to change nothing: TV stays selected and the same titles show.
        ChannelsActivity channels = openLink("truecolor-kankan://toplist/2/3");
        assertTrue(channels.findViewById(R.id.tv).isSelected());
        assertEquals(TV_BY_RATING, listTitles(channels));
    }
}
