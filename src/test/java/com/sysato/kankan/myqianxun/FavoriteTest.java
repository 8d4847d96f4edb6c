/*
 * Drives the favourites tab end to end against the back end, which is started once for the class.
 * favourite() adds a video by way of the home and detail screens, Screens.accountTab opens the
 * tab, and titles() reads the list rows as they are shown. The tests check the type filter and
 * removal, check that a row and its play sign start the detail and player screens, check that
 * login and app start merge the phone's favourites with the account's cloud set, and check that
 * logout clears them. Screens keeps the started screens in shared static state, so every screen
 * must be started through it for next() and quit() to work.
 */
package com.sysato.kankan.myqianxun;

import static com.sysato.kankan.myqianxun.Screens.accountTab;
import static com.sysato.kankan.myqianxun.Screens.awaitNext;
import static com.sysato.kankan.myqianxun.Screens.filter;
import static com.sysato.kankan.myqianxun.Screens.next;
import static com.sysato.kankan.myqianxun.Screens.row;
import static com.sysato.kankan.myqianxun.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.HomeActivity;
import com.sysato.kankan.Host;
import com.sysato.kankan.PlayerActivity;
import com.sysato.kankan.VideoDetailActivity;
import com.sysato.kankan.WelcomeActivity;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.CloudFavouritesType.CloudFavouritesItem;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The favourites tab: what the detail screens add, the type filter, removal and the cloud merge. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * Every test calls ApiService, and its requests need the back end to be up before the first
     * test runs.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    /** Opens the video's detail screen from the home screen and taps its favourite button. */
    private static void favourite(int videoId) throws Exception {
        // The home screen sends the detail screen's Intent without starting it; next(home) then
        // takes that Intent and starts the detail screen.
        Activity home = Screens.start(HomeActivity.class, null);
        VideoUtils.openVideoDetail(home, ApiService.getInstance().getVideo(videoId));
        next(home).findViewById(R.id.favorite).performClick();
    }

    /** The titles that the list shows, top down. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Reading stops at the first null item as well as at the count, so slots that the adapter
        // reports without a video are not taken for rows. An empty list gives an empty result.
        for (int i = 0; i < list.getAdapter().getCount() && list.getAdapter().getItem(i) != null; i++) {
            titles.add(text(row(list, i).findViewById(R.id.video_title)));
        }
        return titles;
    }

    @Test
    public void twoFavouritesListTheFilterShowsOneAndRemovingOneLeavesTheOther() throws Exception {
        favourite(1);
        favourite(8);
        FavoriteActivity page = (FavoriteActivity) accountTab(1);
        ListView list = (ListView) page.findViewById(R.id.data_list);
        // The rows appear in the order the videos were added here: video 1 above video 8.
        assertEquals(List.of("The River Road", "Courtyard Stories"), titles(list));

        // Position 2 is the tv row of the filter, so only video 8 stays. The list changes only
        // later, which is why the test waits.
        filter(page, 2);
        Host.waitFor("the tv favourites", () -> titles(list).equals(List.of("Courtyard Stories")));
        filter(page, 0);
        Host.waitFor("all favourites", () -> titles(list).size() == 2);

        // The long press shows an AlertDialog menu. Its item 1 removes the pressed row's
        // favourite, here The River Road.
        assertTrue(list.showContextMenuForChild(row(list, 0)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.waitFor("the other favourite", () -> titles(list).equals(List.of("Courtyard Stories")));
    }

    @Test
    public void aRowOpensTheDetailAndItsPlaySignThePlayer() throws Exception {
        favourite(11);
        FavoriteActivity page = (FavoriteActivity) accountTab(1);
        ListView list = (ListView) page.findViewById(R.id.data_list);
        list.performItemClick(row(list, 0), 0, 0);
        // getNextStartedActivity takes the Intent off the queue, so the call after the play tap
        // sees only the player's Intent.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, detail.getIntExtra("video_id", -1));

        // The play sign inside the row starts the player directly, not the detail screen.
        row(list, 0).findViewById(R.id.play_indicator).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(11, player.getIntExtra("video_id", -1));
    }

    @Test
    public void atLoginAndAtStartTheListHoldsTheBackEndsMergedSet() throws Exception {
        // The user's account, whose favourites another phone has already saved: Courtyard Stories.
        Context context = RuntimeEnvironment.getApplication();
        ApiService api = ApiService.getInstance();
        // fastRegister makes an account with password 1357. Its token, saved here, signs the
        // following requests in, and its profile id is the number typed into the login form below.
        UserTaskHelper.saveSysatoToken(context, api.fastRegister("1357").accessToken);
        String number = api.getProfile().user.id;
        // The third field takes a time in milliseconds, as the later call that passes
        // System.currentTimeMillis() there shows.
        api.mergeFavourites("8,0,1000;");
        // Clearing the tokens signs the phone out, so the next favourite is held only by the
        // phone.
        UserTaskHelper.clearAllTokens(context);

        // On this phone, signed out, The River Road; then the login.
        favourite(1);
        // While the phone is signed out, tab 3 is the login screen.
        AccountNoLoginActivity login = (AccountNoLoginActivity) accountTab(3);
        ((EditText) login.findViewById(R.id.email_edit)).setText(number);
        ((EditText) login.findViewById(R.id.password_edit)).setText("1357");
        login.findViewById(R.id.login_btn).performClick();
        // The login answer comes on another thread, so awaitNext waits for the account screen that
        // the answer starts.
        AccountBaseActivity page = (AccountBaseActivity) awaitNext(login);
        page.findViewById(R.id.favorite).performClick();
        ListView list = (ListView) next(page).findViewById(R.id.data_list);
        Host.waitFor("the merged favourites", () -> titles(list).equals(List.of("The River Road", "Courtyard Stories")));
        // The cloud now also holds the phone's video 1, and neither entry is marked deleted.
        assertEquals("1,0;8,0;", cloud(api));
        // (The start syncs the favourites of the account whose profile the phone has stored.)
        Host.waitFor("the profile", () -> number.equals(AppSettings.getUserId(context)));

        // The other phone adds Panda Bakery; at this phone's next start the list has it too.
        api.mergeFavourites("12,0," + System.currentTimeMillis() + ";");
        // quit() ends every screen started so far, so the welcome screen below starts the app
        // afresh and runs its start-time sync.
        Screens.quit();
        Activity welcome = Screens.start(WelcomeActivity.class, null);
        // next(welcome) needs the welcome screen to have started the home screen by this point,
        // and the settle gives it that time.
        Host.settle(3500);
        Activity home = next(welcome);
        home.findViewById(R.id.account).performClick();
        ListView started = (ListView) next(home).findViewById(R.id.data_list);
        // Video 12, added to the cloud after the login merge, arrives only through the sync at
        // this start.
        Host.waitFor("the list merged at start", () -> titles(started).equals(
                List.of("The River Road", "Courtyard Stories", "Panda Bakery")));
    }

    @Test
    public void logoutTakesTheAccountsFavouritesOffThePhone() throws Exception {
        // While signed out, tab 3 is the login screen. Its register button creates an account, and
        // once the answer comes it starts the signed-in account screen.
        AccountNoLoginActivity login = (AccountNoLoginActivity) accountTab(3);
        login.findViewById(R.id.register_btn).performClick();
        AccountLoginActivity page = (AccountLoginActivity) awaitNext(login);
        // The favourite is added while signed in, so it belongs to the account that is about to
        // sign out.
        favourite(1);
        assertTrue(VideoDbHelper.isFavourite(page, 1));
        // The list row at position 6, confirmed in the dialog, is the sign-out step this test
        // checks. awaitNext waits for the screen it leads to.
        row((ListView) page.findViewById(R.id.my_sysato_list), 6).performClick();
        Screens.tapInDialog(R.id.dialog_positive);
        AccountBaseActivity loggedOut = (AccountBaseActivity) awaitNext(page);
        loggedOut.findViewById(R.id.favorite).performClick();
        FavoriteActivity favourites = (FavoriteActivity) next(loggedOut);
        // No rows are left, and the empty-list tip is shown in their place.
        assertEquals(List.of(), titles((ListView) favourites.findViewById(R.id.data_list)));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.favourate_tip_text).getVisibility());
    }

    /** The back end's favourites of the signed-in account: "video,deleted;" each. */
    private static String cloud(ApiService api) throws Exception {
        StringBuilder b = new StringBuilder();
        // An empty merge adds nothing and answers with the account's whole cloud set. For example,
        // videos 1 and 8, both kept, give "1,0;8,0;".
        for (CloudFavouritesItem item : api.mergeFavourites("").items) {
            b.append(item.videoId).append(',').append(item.isDeleted).append(';');
        }
        return b.toString();
    }
}
