/*
 * Checks the history tab against what the player records. watch() plays a video from the home
 * screen for a set time by driving the player screen directly, and Screens.accountTab then opens
 * the history list. Every media source reports a fixed length so that the player can run. The back
 * end is brought back up after each test because one test takes it down. The tests cover the
 * episode and position a row shows and resumes at, deleting a record, a record whose video can no
 * longer be found, the type filter, and clearing all records.
 */
package com.sysato.kankan.myqianxun;

import static com.sysato.kankan.myqianxun.Screens.accountTab;
import static com.sysato.kankan.myqianxun.Screens.filter;
import static com.sysato.kankan.myqianxun.Screens.row;
import static com.sysato.kankan.myqianxun.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.HomeActivity;
import com.sysato.kankan.Host;
import com.sysato.kankan.PlayerActivity;
import com.sysato.kankan.VideoDataProvider;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import backend.BackendServer;

/** The history tab: what the player records, and where a row takes the user back to. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    /**
     * Every data source the player opens answers with this length, whatever its address.
     */
    @Before
    public void media() {
        // The stand-in's segments, as the phone's media player would find them: 10 minutes each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(600000, 0));
    }

    @After
    public void backendUp() {
        // One test takes the back end down. Restoring it after every test keeps later tests from
        // starting with it unreachable.
        BackendServer.setDown(false);
    }

    /** Runs the player from the given Intent until it plays: its surface comes, its tips go. */
    private static ActivityController<PlayerActivity> play(Intent intent) {
        // setup() takes the player through create, start and resume before anything else happens.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // When tips are on they cover the player, so a back key press closes them first.
        if (AppSettings.showTips) {
            player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        // The fake holder does not announce a surface on its own. Each registered callback is
        // therefore told of one, as a real surface would do when it is shown.
        FakeSurfaceHolder holder = shadowOf((SurfaceView) player.get().findViewById(R.id.surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The shown time moves with the clock once the player plays.
        for (int i = 0; i < 100 && "00:00".equals(text(player.get().findViewById(R.id.current_time))); i++) {
            Host.settle(100);
        }
        return player;
    }

    /** Plays the given episode of a video from the home screen for the given time, then leaves. */
    private static void watch(int videoId, int episode, Duration time) throws Exception {
        Activity home = Screens.start(HomeActivity.class, null);
        // openPlayer sends the player's Intent from the home screen rather than starting it, so
        // play() builds the player from that Intent.
        VideoUtils.openPlayer(home, ApiService.getInstance().getVideo(videoId), episode);
        ActivityController<PlayerActivity> player = play(shadowOf(home).getNextStartedActivity());
        // Idling the main looper moves its clock on by the given time, and the player counts that
        // time as played.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // Leaving runs pause, stop and destroy in order, as a user leaving the screen would,
        // before the history tab is read.
        player.pause().stop().destroy();
    }

    @Test
    public void aPlayedVideoShowsWhereItStoppedAndATapResumesIt() throws Exception {
        watch(8, 3, Duration.ofSeconds(130));
        HistoryActivity history = (HistoryActivity) accountTab(0);
        ListView list = (ListView) history.findViewById(R.id.data_list);
        assertEquals("Courtyard Stories", text(row(list, 0).findViewById(R.id.video_title)));
        // Episode index 3 shows as "Episode 4", and 130 s played shows as "at 2 min", in whole
        // minutes.
        assertEquals("Episode 4, at 2 min", text(row(list, 0).findViewById(R.id.video_play_time)));

        list.performItemClick(row(list, 0), 0, 0);
        Intent resume = shadowOf(history).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(3, resume.getIntExtra("episode_id", -1));
        PlayerActivity player = play(resume).get();
        // The player resumes at the recorded position. 130 s is 02:10, so the shown time starts
        // with "02:1" while it stays within the next 10 s.
        assertTrue(text(player.findViewById(R.id.current_time)).startsWith("02:1"));
    }

    @Test
    public void deletingTheRecordEmptiesTheList() throws Exception {
        watch(1, -1, Duration.ofSeconds(5));
        HistoryActivity history = (HistoryActivity) accountTab(0);
        ListView list = (ListView) history.findViewById(R.id.data_list);
        assertEquals("The River Road", text(row(list, 0).findViewById(R.id.video_title)));

        // A long press shows the row's menu.
        assertTrue(list.showContextMenuForChild(row(list, 0)));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Menu item 1 deletes the pressed record.
        shadowOf(menu).clickOnItem(1);
        // The empty list shows one row with item_text instead of a video row, so that row
        // appearing marks the deletion.
        Host.waitFor("the empty list", () -> row(list, 0).findViewById(R.id.item_text) != null);
        assertEquals("No play history yet", text(row(list, 0).findViewById(R.id.item_text)));
    }

    @Test
    public void aRecordWhoseVideoCannotBeLookedUpShowsNothingOfAnotherAndATapOrLongPressDoesNoHarm() throws Exception {
        watch(1, -1, Duration.ofSeconds(5));
        // Because it was watched last, Courtyard Stories is row 0 and The River Road is row 1.
        watch(8, 0, Duration.ofSeconds(5));
        // The phone no longer holds The River Road, and the back end is out of reach.
        RuntimeEnvironment.getApplication().getContentResolver().delete(VideoDataProvider.videoInfoUri, "video_id=1", null);
        BackendServer.setDown(true);
        HistoryActivity history = (HistoryActivity) accountTab(0);
        ListView list = (ListView) history.findViewById(R.id.data_list);
        assertEquals("Courtyard Stories", text(row(list, 0).findViewById(R.id.video_title)));

        // Tapping the record whose video cannot be looked up starts no screen, and a long press on
        // it still shows its menu.
        list.performItemClick(row(list, 1), 1, 1);
        assertNull(shadowOf(history).getNextStartedActivity());
        assertTrue(list.showContextMenuForChild(row(list, 1)));
        // Deleting the first record moves The River Road into its row.
        assertTrue(list.showContextMenuForChild(row(list, 0)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // One record is left once the adapter has no item at position 1.
        Host.waitFor("one record", () -> list.getAdapter().getItem(1) == null);
        // The short settle lets the list redraw the moved row before it is read.
        Host.settle(100);
        // The moved row shows an empty title and no play sign, rather than keeping the deleted
        // video's.
        assertEquals("", text(row(list, 0).findViewById(R.id.video_title)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.play_indicator).getVisibility());
    }

    @Test
    public void theTypeFilterNarrowsTheListAndClearAllEmptiesIt() throws Exception {
        watch(1, -1, Duration.ofSeconds(5));
        watch(8, 0, Duration.ofSeconds(5));
        HistoryActivity history = (HistoryActivity) accountTab(0);
        ListView list = (ListView) history.findViewById(R.id.data_list);
        assertEquals("Courtyard Stories", text(row(list, 0).findViewById(R.id.video_title)));
        assertEquals("The River Road", text(row(list, 1).findViewById(R.id.video_title)));

        // Filter row 1 keeps only the movies, so Courtyard Stories drops out.
        filter(history, 1);
        Host.waitFor("the movies", () -> list.getAdapter().getItem(1) == null
                && text(row(list, 0).findViewById(R.id.video_title)).equals("The River Road"));

        // The row's menu: play, delete, clear all; then the confirmation.
        assertTrue(list.showContextMenuForChild(row(list, 0)));
        // Item 2 clears all records, and the dialog's positive button confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Screens.tapInDialog(R.id.dialog_positive);
        // Going back to all types shows that clearing removed every record, not only the movies.
        filter(history, 0);
        Host.waitFor("the empty list", () -> row(list, 0).findViewById(R.id.item_text) != null);
    }
}
