package com.sysato.kankan.myqianxun;

import static com.sysato.kankan.myqianxun.Screens.accountTab;
import static com.sysato.kankan.myqianxun.Screens.awaitNext;
import static com.sysato.kankan.myqianxun.Screens.next;
import static com.sysato.kankan.myqianxun.Screens.row;
import static com.sysato.kankan.myqianxun.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sysato.kankan.HomeActivity;
import com.sysato.kankan.Host;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.CloudFavouritesType.CloudFavouritesItem;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The favourites tab: what the detail screens add, the type filter, removal and the cloud merge. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    /** Opens the video's detail screen from the home screen and taps its favourite button. */
    private static void favourite(int videoId) throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        VideoUtils.openVideoDetail(home, ApiService.getInstance().getVideo(videoId));
        next(home).findViewById(R.id.favorite).performClick();
    }

    /** The titles that the list shows, top down. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() && list.getAdapter().getItem(i) != null; i++) {
            titles.add(text(row(list, i).findViewById(R.id.video_title)));
        }
        return titles;
    }

    /** Picks a row of the type filter (0 all, 1 movie, 2 tv, ...) from the filter button. */
    private static void filter(AccountBaseActivity page, int position) {
        page.findViewById(R.id.filter_btn).performClick();
        ListView menu = findList(page.filterPopup.getContentView());
        menu.performItemClick(row(menu, position), position, position);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void twoFavouritesListTheFilterShowsOneAndRemovingOneLeavesTheOther() throws Exception {
        favourite(1);
        favourite(8);
        FavoriteActivity page = (FavoriteActivity) accountTab(1);
        ListView list = (ListView) page.findViewById(R.id.data_list);
        assertEquals(List.of("The River Road", "Courtyard Stories"), titles(list));

        filter(page, 2);
        Host.waitFor("the tv favourites", () -> titles(list).equals(List.of("Courtyard Stories")));
        filter(page, 0);
        Host.waitFor("all favourites", () -> titles(list).size() == 2);

        assertTrue(list.showContextMenuForChild(row(list, 0)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.waitFor("the other favourite", () -> titles(list).equals(List.of("Courtyard Stories")));
    }

    @Test
    public void afterLoginTheListHoldsTheBackEndsMergedSet() throws Exception {
        // The user's account, whose favourites another phone has already saved: Courtyard Stories.
        Context context = RuntimeEnvironment.getApplication();
        ApiService api = ApiService.getInstance();
        UserTaskHelper.saveSysatoToken(context, api.fastRegister("1357").accessToken);
        String number = api.getProfile().user.id;
        api.mergeFavourites("8,0,1000;");
        UserTaskHelper.clearAllTokens(context);

        // On this phone, signed out, The River Road; then the login.
        favourite(1);
        AccountNoLoginActivity login = (AccountNoLoginActivity) accountTab(3);
        ((EditText) login.findViewById(R.id.email_edit)).setText(number);
        ((EditText) login.findViewById(R.id.password_edit)).setText("1357");
        login.findViewById(R.id.login_btn).performClick();
        AccountBaseActivity page = (AccountBaseActivity) awaitNext(login);
        page.findViewById(R.id.favorite).performClick();
        ListView list = (ListView) next(page).findViewById(R.id.data_list);
        Host.waitFor("the merged favourites", () -> titles(list).equals(List.of("The River Road", "Courtyard Stories")));
        assertEquals("1,0;8,0;", cloud(api));
    }

    /** The back end's favourites of the signed-in account: "video,deleted;" each. */
    private static String cloud(ApiService api) throws Exception {
        StringBuilder b = new StringBuilder();
        for (CloudFavouritesItem item : api.mergeFavourites("").items) {
            b.append(item.videoId).append(',').append(item.isDeleted).append(';');
        }
        return b.toString();
    }
}
