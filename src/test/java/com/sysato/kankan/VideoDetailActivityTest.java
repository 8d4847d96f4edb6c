/*
 * Robolectric tests that drive the video detail screen, and the player, Douban list and Weibo
 * screens it opens, starting from a plain caller activity and the back end server, which is
 * started once for the class. Most tests open a detail the way the lists do with open, then take
 * the recorded intent from the starting activity's shadow and build the next activity from it with
 * start. Asynchronous results are awaited by polling a condition with Host.waitFor, or by
 * listening for the app's broadcasts with heard and then idling the main looper. Tests that change
 * cached video info or static flags restore them in finally blocks or in the @After method, so
 * that later tests find the values they expect.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.UriRouter;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.thirthparty.Platform;
import com.sysato.yingshi.R;

import java.util.HashMap;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** The video detail screen against the back end's stand-in (stubs/backend/catalogue.txt). */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once, before any activity in this class is built.
        BackendServer.ensureStarted();
    }

    @After
    public void resetRating() {
        // The field is static, so a rating flag left set by one test, for example by a cancelled
        // rating dialog, would otherwise carry into the next test.
        VideoDetailActivity.ratePending = false;
    }

    /**
     * JUnit creates a new test object for each test, so each test gets its own caller activity and
     * its own queue of started intents.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /** Opens a video's detail as the lists do: its info fetched, then VideoUtils.openVideoDetail. */
    private VideoDetailActivity open(int id) {
        // openVideoDetail only records the intent on the caller's shadow, so start has to follow
        // to actually create the screen.
        VideoUtils.openVideoDetail(caller, TaskFactory.fetchVideoInfo(id));
        return start(VideoDetailActivity.class, caller);
    }

    private static <T extends Activity> T start(Class<T> type, Activity from) {
        // getNextStartedActivity removes the intent it returns, so calling start twice for one
        // launch finds no intent. The class-name check gives a clear failure when another screen
        // was opened instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views exist before the
        // test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog of the given kind to show, and returns it. */
    private static ConfirmDialog confirmDialog(String what) {
        // Both the type and the showing state are checked, because the latest dialog may be an
        // earlier one that has already been dismissed, or a wait dialog.
        Host.waitFor(what, () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickRow(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.dialog_list);
        // Builds a fresh row view and clicks it, so this works only where the adapter puts its own
        // click listener on the row view.
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** Notes when the app broadcasts the given action. */
    private static boolean[] heard(Context context, String action) {
        // A one-element array, so that the anonymous receiver can set the flag the test reads. The
        // receiver is never unregistered and keeps listening for as long as its context lives.
        boolean[] heard = { false };
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard[0] = true;
            }
        }, new IntentFilter("com.sysato.kankan.intent.action." + action));
        return heard;
    }

    private static int childCount(Activity a, int id) {
        // Counts only direct children, such as rows or tabs, not the views nested inside them.
        return ((ViewGroup) a.findViewById(id)).getChildCount();
    }

    @Test
    public void linkOpensVideoWithTitleScorePeopleAndEpisodes() {
        // The detail screen needs the video in the cache (screenWithoutACachedVideoCloses shows
        // that an uncached id closes it), so it is cached before the link is opened.
        ContentCache.cacheVideoInfo(TaskFactory.fetchVideoInfo(8));
        UriRouter.openUri(caller, "truecolor-kankan://videos/8");
        VideoDetailActivity detail = start(VideoDetailActivity.class, caller);

        assertEquals("Courtyard Stories", text(detail, R.id.title));
        assertEquals("8.6", text(detail, R.id.video_rate_text));
        assertTrue(text(detail, R.id.video_director).endsWith("Guo Tian"));
        assertTrue(text(detail, R.id.video_actor).matches(".*Wang Lan .*Lin Mei"));
        assertEquals("24 episodes", text(detail, R.id.video_duration));
        // 24 numbered buttons in rows of 3; episode 8 (index 7) is lost
        assertEquals(8, childCount(detail, R.id.episode_tv_list));
        assertEquals(detail.getString(R.string.play_episode, 24), ((TextView) detail.findViewById(23)).getText());
        assertFalse(detail.findViewById(7).isEnabled());

        // Tapping the layer lifts the description's line limit to Integer.MAX_VALUE and hides the
        // "more" label.
        detail.findViewById(R.id.detail_layer).performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) detail.findViewById(R.id.video_description)).getMaxLines());
        assertEquals(View.GONE, detail.findViewById(R.id.more_text).getVisibility());
    }

    @Test
    public void episodeButtonStartsPlayerWithThatEpisode() {
        VideoDetailActivity detail = open(8);
        // The button with id 3 sends episode_id 3, the same number as its id.
        detail.findViewById(3).performClick();

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("video_id", -1));
        assertEquals(3, intent.getIntExtra("episode_id", -1));

        // the play sign leaves the episode to the player
        detail.findViewById(R.id.play_indicator).performClick();
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(8, intent.getIntExtra("video_id", -1));
        // The play sign starts the player with no episode_id extra at all, not with -1.
        assertFalse(intent.hasExtra("episode_id"));
    }

    @Test
    public void typeChoosesThePeopleAndEpisodeViews() {
        // a variety show: hosts, no year, a row for each titled episode, which plays by its id
        VideoDetailActivity show = open(13);
        assertEquals(View.GONE, show.findViewById(R.id.video_year).getVisibility());
        assertTrue(text(show, R.id.video_director).startsWith("Host: "));
        assertEquals(View.GONE, show.findViewById(R.id.video_actor).getVisibility());
        assertEquals(4, childCount(show, R.id.episode_variety_list));
        View duets = ((ViewGroup) show.findViewById(R.id.episode_variety_list)).getChildAt(1);
        assertEquals("Duets", ((TextView) duets.findViewById(R.id.video_title)).getText());
        // The second row (index 1) holds its play view under id 1, and that same number is sent as
        // episode_id.
        duets.findViewById(1).performClick();
        assertEquals(1, shadowOf(show).getNextStartedActivity().getIntExtra("episode_id", -1));

        // a match: athletes only, names without a weibo id are plain text, and no episodes
        VideoDetailActivity match = open(15);
        assertEquals(View.GONE, match.findViewById(R.id.video_director).getVisibility());
        TextView athletes = match.findViewById(R.id.video_actor);
        assertEquals("Athletes: Mark Dale Tom Reyes", athletes.getText().toString());
        // Counts every ClickableSpan across the whole text; the count must be zero.
        assertEquals(0, ((Spanned) athletes.getText()).getSpans(0, athletes.length(), ClickableSpan.class).length);
        assertEquals(View.GONE, match.findViewById(R.id.episode_container).getVisibility());
    }

    @Test
    public void longSeriesArePagedBySixty() {
        VideoInfo info = TaskFactory.fetchVideoInfo(8);
        // 130 episodes in pages of 60 give tabs 1-60, 61-120 and 121-130. The first tab's 60
        // buttons make 20 rows of 3, and the last tab's 10 buttons make 4 rows (3, 3, 3, 1).
        info.episodesCount = 130;
        info.lostEpisodes = new int[] { 125 };
        // The fetched info object is changed in place before it is opened, so the finally block
        // caches a fresh fetch of video 8 for later tests.
        VideoUtils.openVideoDetail(caller, info);
        try {
            VideoDetailActivity detail = start(VideoDetailActivity.class, caller);

            ViewGroup tabs = detail.findViewById(R.id.episode_tab);
            assertEquals(3, tabs.getChildCount());
            assertEquals("121-130", ((TextView) tabs.getChildAt(2)).getText());
            TableLayout table = detail.findViewById(R.id.episode_tv_list);
            assertEquals(20, table.getChildCount());
            // Button 125 is not built while the first tab (ids 0 to 59) is shown.
            assertNull(table.findViewById(125));

            tabs.getChildAt(2).performClick();
            assertTrue(tabs.getChildAt(2).isSelected());
            assertFalse(tabs.getChildAt(0).isSelected());
            assertEquals(4, table.getChildCount());
            assertNull(table.findViewById(0));
            // On the last tab the ids run from 120 to 129, so id 0 is gone and button 125 exists
            // but is disabled.
            assertFalse(table.findViewById(125).isEnabled());
            table.findViewById(129).performClick();
            assertEquals(129, shadowOf(detail).getNextStartedActivity().getIntExtra("episode_id", -1));
        } finally {
            ContentCache.cacheVideoInfo(TaskFactory.fetchVideoInfo(8));
        }
    }

    @Test
    public void refreshedEpisodeListKeepsOneSetOfTabs() {
        // a show listed with 25 of its 30 episodes is fetched again; the cache keeps the longer list
        VideoInfo info = TaskFactory.fetchVideoInfo(13);
        // All 25 entries are the same episode object, because only their number matters here.
        VideoInfo.Episode[] episodes = new VideoInfo.Episode[25];
        for (int i = 0; i < episodes.length; i++) {
            episodes[i] = info.episodes[0];
        }
        info.episodes = episodes;
        info.episodesCount = 30;
        // The receiver is registered before the screen opens, so the broadcast from the refresh
        // that the screen starts cannot be missed.
        boolean[] refreshed = heard(caller, "get_video_info");
        VideoUtils.openVideoDetail(caller, info);
        try {
            VideoDetailActivity detail = start(VideoDetailActivity.class, caller);
            Host.waitFor("the refresh", () -> refreshed[0]);
            // Runs the main-looper work still queued after the broadcast before the views are
            // counted.
            shadowOf(Looper.getMainLooper()).idle();
            // Two tabs for 30 episodes, with 20 rows on the first, means the refresh did not add a
            // second set of tabs.
            assertEquals(2, childCount(detail, R.id.episode_tab));
            assertEquals(20, childCount(detail, R.id.episode_variety_list));
        } finally {
            // the real show goes back in the cache (an entry without episodes is always replaced)
            info.episodes = null;
            ContentCache.cacheVideoInfo(TaskFactory.fetchVideoInfo(13));
        }
    }

    @Test
    public void screenWithoutACachedVideoCloses() {
        // Video 999 is never cached, so the screen finishes during setup.
        Intent intent = new Intent(caller, VideoDetailActivity.class).putExtra("video_id", 999);
        assertTrue(Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get().isFinishing());
    }

    private static int[] favouriteRows(Activity a, int videoId) {
        // -1 stays in a slot when that table has no row for the video.
        int[] marks = { -1, -1 };
        try (Cursor c = a.getContentResolver().query(VideoDataProvider.videoInfoUri, new String[] { "is_favorite" },
                "video_id=" + videoId, null, null)) {
            if (c.moveToFirst()) {
                marks[0] = c.getInt(0);
            }
        }
        try (Cursor c = a.getContentResolver().query(VideoDataProvider.videoCloudUri, new String[] { "delete_mark" },
                "video_id=" + videoId, null, null)) {
            if (c.moveToFirst()) {
                marks[1] = c.getInt(0);
            }
        }
        return marks;
    }

    @Test
    public void favouriteOnThenOffChangesTheFavouriteRows() {
        VideoDetailActivity detail = open(5);
        assertEquals(detail.getString(R.string.favorite), text(detail, R.id.favorite_text));

        detail.findViewById(R.id.favorite).performClick();
        // Turning the favourite on sets is_favorite to 1 and delete_mark to 0. Turning it off sets
        // them to 0 and 1, so the cloud row is kept with a delete mark rather than removed.
        assertEquals(1, favouriteRows(detail, 5)[0]);
        assertEquals(0, favouriteRows(detail, 5)[1]);
        assertEquals(detail.getString(R.string.unfavorite), text(detail, R.id.favorite_text));
        assertEquals(detail.getString(R.string.favorite_add_one), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.favorite).performClick();
        assertEquals(0, favouriteRows(detail, 5)[0]);
        assertEquals(1, favouriteRows(detail, 5)[1]);
        assertEquals(detail.getString(R.string.favorite), text(detail, R.id.favorite_text));
    }

    @Test
    public void ratingPostsOnceThenIsRefused() {
        // video 4: 7.2 from 380 scores; one star is 2 points: (7.2 * 380 + 2) / 381 = 7.19
        VideoDetailActivity detail = open(4);
        detail.findViewById(R.id.score).performClick();
        // Row 4 of the rating list is chosen; the score is posted asynchronously, so the test
        // waits for the finish toast.
        clickRow(confirmDialog("the rating list"), 4);
        Host.waitFor("the new average", () -> detail.getString(R.string.finish_rate).equals(ShadowToast.getTextOfLatestToast()));
        // The rating bar's value is read from its rating field through reflection, with a
        // tolerance of 0.0001.
        assertEquals(7.19f, (float) ReflectionHelpers.getField(detail.findViewById(R.id.video_ratingBar), "rating"), 0.0001f);

        // Resetting the shadow makes the check below see only a dialog that the second tap might
        // open.
        ShadowDialog.reset();
        detail.findViewById(R.id.score).performClick();
        Host.waitFor("the refusal", () -> detail.getString(R.string.have_rate).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    @Test
    public void cancelledRatingIgnoresTheLateCheck() {
        VideoDetailActivity detail = open(6);
        boolean[] checked = heard(detail, "check_scored_finish");
        detail.findViewById(R.id.score).performClick();
        // The rating dialog is cancelled at once, before the scored check has come back.
        ShadowDialog.getLatestDialog().cancel();
        Host.waitFor("the check", () -> checked[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the late check has arrived and the main looper has run, no rating dialog opens
        // again.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    @Test
    public void reviewsListShowsTheVideosReviews() {
        VideoDetailActivity detail = open(1);
        // The strip on the detail screen shows two entries, and the label shows their count.
        Host.waitFor("the reviews", () -> childCount(detail, R.id.douban_reviews_container) == 2);
        assertEquals(detail.getString(R.string.douban_reviews_num, 2), text(detail, R.id.douban_reviews_num));

        detail.findViewById(R.id.douban_reviews_more).performClick();
        DoubanListActivity list = start(DoubanListActivity.class, detail);
        ListView rows = list.findViewById(R.id.douban_list);
        // Three rows: two entries plus a last row that holds the "more" button.
        assertEquals(3, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Reader Wu", ((TextView) first.findViewById(R.id.douban_author_name)).getText());
        assertEquals("A quiet river, a loud heart", ((TextView) first.findViewById(R.id.douban_title)).getText());
    }

    @Test
    public void alsoLikesItemOpensThatVideo() {
        VideoDetailActivity detail = open(1);
        Host.waitFor("the also-likes", () -> childCount(detail, R.id.also_likes_container) > 0);
        View item = ((ViewGroup) detail.findViewById(R.id.also_likes_container)).getChildAt(0);
        // video 8 shares both tags of video 1
        assertEquals("Courtyard Stories", ((TextView) item.findViewById(R.id.item_title)).getText());
        item.findViewById(R.id.click_layer).performClick();

        // Opening goes through a fetch, so the intent appears later. peekNextStartedActivity does
        // not remove it, which leaves it for start to take.
        Host.waitFor("the detail of video 8", () -> shadowOf(detail).peekNextStartedActivity() != null);
        VideoDetailActivity next = start(VideoDetailActivity.class, detail);
        assertEquals("Courtyard Stories", text(next, R.id.title));
    }

    @Test
    public void personsNameOpensTheirWeiboPage() {
        VideoDetailActivity detail = open(8);
        TextView director = detail.findViewById(R.id.video_director);
        ((Spanned) director.getText()).getSpans(0, director.length(), ClickableSpan.class)[0].onClick(director);

        WeiboActivity weibo = start(WeiboActivity.class, detail);
        assertEquals("Guo Tian", text(weibo, R.id.title));
        WebView page = weibo.findViewById(R.id.weibo_view);
        Host.waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://weibo.com/2100110", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shareSignsInAndPosts() {
        // as in a new process: covers that earlier tests decoded are not on this test's storage
        ReflectionHelpers.setStaticField(ImageCache.class, "memoryCache", new HashMap<>());
        VideoDetailActivity detail = open(3);
        detail.findViewById(R.id.share).performClick();
        ConfirmDialog platforms = confirmDialog("the platforms");
        // Row 0 is the platform that the final toast names as Sina Weibo.
        clickRow(platforms, 0);

        ConfirmDialog editor = confirmDialog("the share editor");
        editor.input.setText("Watch this");
        // This platform posts with the cover, so the test waits for the cover file before
        // confirming.
        Host.waitFor("the cover", () -> ImageCache.fileExists(ImageCache.getCachePath(detail.video.image)));
        editor.findViewById(R.id.dialog_positive).performClick();
        Host.waitFor("the share", () -> detail.getString(R.string.share_success, "Sina Weibo")
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareNeedsATokenOrANetwork() {
        VideoDetailActivity detail = open(3);
        // The flag is static, so it is saved and restored in finally for the tests that follow.
        boolean connected = AppSettings.isNetworkConnected;
        AppSettings.isNetworkConnected = false;
        try {
            detail.findViewById(R.id.share).performClick();
        } finally {
            AppSettings.isNetworkConnected = connected;
        }
        assertEquals(detail.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // Without a network and without a token, the share shows only the toast and no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // a platform already signed in goes straight to the editor; QQ posts without the cover
        UserTaskHelper.saveThirdPartyToken(detail, Platform.QQ, "qq_token");
        detail.findViewById(R.id.share).performClick();
        ConfirmDialog editor = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, editor.input.getVisibility());
        editor.findViewById(R.id.dialog_positive).performClick();
        // Runs the posting's main-looper result before the toast and the editor's state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.share_success, "QQ"), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isShowing());
    }

    @Test
    public void reviewLinksOpenTheBrowser() {
        VideoDetailActivity detail = open(1);
        Host.waitFor("the reviews", () -> childCount(detail, R.id.douban_reviews_container) == 2);
        ((ViewGroup) detail.findViewById(R.id.douban_reviews_container)).getChildAt(1).performClick();
        assertEquals("http://api.example/video/api/videos/doubanReviewClick/2",
                shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.douban_reviews_more).performClick();
        DoubanListActivity list = start(DoubanListActivity.class, detail);
        ListView rows = list.findViewById(R.id.douban_list);
        shadowOf(rows).performItemClick(0);
        assertEquals("http://videos.example/video_kankan/api/videos/doubanReviewClick/1",
                shadowOf(list).getNextStartedActivity().getDataString());
        // the last row holds the "more" button, which opens the video's review page
        View more = rows.getAdapter().getView(2, null, rows);
        // Clicking the "more" row as an item starts nothing; only its button opens the video's
        // page.
        shadowOf(rows).performItemClick(2);
        assertNull(shadowOf(list).getNextStartedActivity());
        more.findViewById(R.id.more_douban_btn).performClick();
        assertEquals("http://videos.example/video_kankan/api/videos/doubanClick/1",
                shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void reviewsAreFetchedOnlyForVideosThatHaveThem() {
        // video 2 has no reviews, so no review link and no strip
        VideoDetailActivity detail = open(2);
        Host.waitFor("the also-likes", () -> childCount(detail, R.id.also_likes_container) > 0);
        assertEquals(View.GONE, detail.findViewById(R.id.douban_item_bg).getVisibility());

        // the list opened before the reviews were fetched fetches them
        Intent intent = new Intent(caller, DoubanListActivity.class).putExtra("video_id", 3);
        ContentCache.cacheVideoInfo(TaskFactory.fetchVideoInfo(3));
        DoubanListActivity list = Robolectric.buildActivity(DoubanListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.douban_list);
        Host.waitFor("the review", () -> rows.getAdapter().getCount() == 2);
        assertEquals("Dock Fan", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.douban_author_name)).getText());
    }

    @Test
    public void alsoLikeThatCannotBeFetchedClosesTheWait() {
        VideoDetailActivity detail = open(1);
        Host.waitFor("the also-likes", () -> childCount(detail, R.id.also_likes_container) > 0);
        View layer = ((ViewGroup) detail.findViewById(R.id.also_likes_container)).getChildAt(0)
                .findViewById(R.id.click_layer);
        // a video that the back end no longer has, and that is not cached
        VideoInfo gone = new VideoInfo();
        gone.id = 99;
        // The click takes the video from the view's tag, so an id of 99, which neither the cache
        // nor the back end has, is placed there.
        layer.setTag(gone);
        layer.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The wait dialog closes after the failed fetch, and nothing is started.
        Host.waitFor("the wait to close", () -> !wait.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void weiboPageOfANameHasNoFollowButton() {
        Intent none = new Intent(caller, WeiboActivity.class);
        // With no person extra, the Weibo screen finishes during setup.
        assertTrue(Robolectric.buildActivity(WeiboActivity.class, none).setup().get().isFinishing());

        VideoInfo.Person person = TaskFactory.fetchVideoInfo(1).directors[0];
        Intent intent = new Intent(caller, WeiboActivity.class).putExtra("weibo_cur_person", person);
        WeiboActivity weibo = Robolectric.buildActivity(WeiboActivity.class, intent).setup().get();
        // After one tap the follow button stays disabled.
        weibo.followButton.performClick();
        assertFalse(weibo.followButton.isEnabled());

        // a link to a person by name, from the page, opens that name's page without the button
        WebView page = weibo.findViewById(R.id.weibo_view);
        // The page's client handles this app path itself and starts a new Weibo screen for the
        // name given in the path.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "kankan/person_name/Chen Yu");
        WeiboActivity named = start(WeiboActivity.class, weibo);
        assertEquals("Chen Yu", text(named, R.id.title));
        assertEquals(View.GONE, named.followButton.getVisibility());
        WebView namedPage = named.findViewById(R.id.weibo_view);
        Host.waitFor("the page", () -> shadowOf(namedPage).getLastLoadedUrl() != null);
        assertEquals("http://weibo.com/n/Chen Yu", shadowOf(namedPage).getLastLoadedUrl());
    }
}
