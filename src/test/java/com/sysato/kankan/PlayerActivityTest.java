/*
 * Plays episodes through PlayerActivity under Robolectric, with videos fetched from the local back
 * end and the decoder simulated by ShadowMediaPlayer. Each test registers media info for the
 * segment URLs it expects, opens the player the way the detail screen does and fires
 * surfaceCreated. It then advances the main looper with play() so segments run to their end, and
 * waits with playing() until the newest decoder has started a given URL. A create listener
 * collects every decoder in the order it was made, which lets tests count retries and check that
 * old decoders were released.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.DownloadItem;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.PlayHistoryItem;
import com.sysato.kankan.util.PrefStore;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/**
 * The player against the back end's stand-in (stubs/backend/catalogue.txt). The media decoder and
 * the surface are the device's: the tests register media info for the stand-in's segment URLs
 * and create the surface, as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /** Length of every segment the decoder reports, in ms. */
    static final int SEGMENT = 60000;

    /**
     * Filled by the create listener, oldest first; tests read the newest with last() and inspect
     * earlier ones after failures.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Kept so a test can drive the lifecycle itself, as the history test does with pause, stop and
     * destroy.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    @Before
    public void recordPlayers() {
        // Registered before each test so every decoder the player makes is recorded, including
        // ones that fail at once.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(player));
    }

    static String segment(int video, int episode, String site, int n) {
        // The path holds video id, episode index, site and segment number; a film opened as
        // episode -1 plays from episode 0's path, as playFilm shows.
        return "http://videos.example/media/" + video + "/" + episode + "/" + site + "/" + n + ".mp4";
    }

    /** Registers the decoder's answer for the segments of an episode on one site. */
    static void media(int video, int episode, String site, int count) {
        for (int n = 0; n < count; n++) {
            // Each segment reports a 60000 ms duration and no preparation delay, so it prepares
            // without waiting and completes after play(SEGMENT).
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(segment(video, episode, site, n)), new MediaInfo(SEGMENT, 0));
        }
    }

    /** Opens the player as VideoUtils.openPlayer does from the detail screen, with the surface ready. */
    PlayerActivity open(int videoId, int episode) throws Exception {
        VideoInfo info = ApiService.getInstance().getVideo(videoId);
        // A plain activity plays the detail screen's part: openPlayer starts the player from it,
        // and PlayerActivity is built from the intent it recorded.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        VideoUtils.openPlayer(detail, info, episode);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // setup runs create, start and resume, so the activity is showing before its surface
        // exists, as on a device.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        // No surface is created under Robolectric, so the callbacks the activity registered are
        // fired here.
        surfaceCreated(shadowOf((SurfaceView) activity.findViewById(R.id.surface)).getFakeSurfaceHolder());
        return activity;
    }

    /** The device creates the player's surface with the given holder. */
    void surfaceCreated(SurfaceHolder holder) {
        ShadowSurfaceView.FakeSurfaceHolder own = shadowOf((SurfaceView) activity.findViewById(R.id.surface))
                .getFakeSurfaceHolder();
        // The callbacks are copied first so that one adding or removing callbacks while it runs
        // cannot break the loop; the given holder replaces the view's own, which lets a test hand
        // in its own holder.
        for (SurfaceHolder.Callback callback : new ArrayList<>(own.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Opens the player once the first-run tips are gone (dismissed on an earlier run). */
    PlayerActivity openPastTips(int videoId, int episode) throws Exception {
        // Marks the tips as seen, so the player does not hold loading for a tap as it does on a
        // first run.
        AppSettings.hideTips(app());
        return open(videoId, episode);
    }

    /** Opens "The River Road" (harbor's four parts, then lantern's one) and waits for its first part. */
    MediaPlayer playFilm() throws Exception {
        // Media is registered under episode 0 although the film is opened as -1, and only harbor
        // gets any.
        media(1, 0, "harbor", 4);
        openPastTips(1, -1);
        return playing(segment(1, 0, "harbor", 0));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A quick drag on the picture, in four moves. */
    void swipe(int x1, int y1, int x2, int y2) {
        View main = activity.findViewById(R.id.main);
        // One time base keeps the events a single 40 ms gesture: down at t, a move every 10 ms, up
        // at t + 40.
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            // Each move covers a further quarter of the way; for swipe(100, 200, 300, 200), x goes
            // 150, 200, 250, 300 while y stays 200.
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Taps on the picture, 100 ms apart. */
    void taps(int count) {
        View main = activity.findViewById(R.id.main);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++) {
            // Downs are 100 ms apart and each up follows 50 ms later, so taps(2) falls within the
            // double-tap timeout and is read as one double tap.
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, 100, 100, 0));
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
    }

    /** A single tap, confirmed once no second tap follows. */
    void tap() {
        taps(1);
        // A single tap is confirmed only once the double-tap timeout passes without a second tap,
        // so the looper runs 50 ms past it.
        play(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    /** The decoder plays on for the given time. */
    static void play(int millis) {
        // Advancing the main looper's clock also moves the simulated decoder's position and fires
        // its due events, such as completion; play(0) only runs what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the decoder plays the given segment. */
    MediaPlayer playing(String url) {
        // Only the newest decoder is checked, so an older one that still holds the URL does not
        // end the wait.
        Host.waitFor(url, () -> !players.isEmpty() && state(last()) == State.STARTED
                && DataSource.toDataSource(url).equals(shadowOf(last()).getDataSource()));
        return last();
    }

    MediaPlayer last() {
        return players.get(players.size() - 1);
    }

    static State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    /** A device's decoder, whose stop() throws outside the states that can stop (the error state too). */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _stop() {
            // Throws in idle, initialized, preparing, error and end, so the test that installs
            // this shadow fails if the player stops a decoder that cannot be stopped.
            if (!EnumSet.of(State.PREPARED, State.STARTED, State.PAUSED, State.STOPPED, State.PLAYBACK_COMPLETED).contains(getState())) {
                throw new IllegalStateException("stop() in state " + getState());
            }
            super._stop();
        }
    }

    Dialog dialog() {
        // getLatestDialog is null when no dialog has been shown, so a missing dialog fails here
        // with a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void openingAnEpisodePlaysItsFirstSegment() throws Exception {
        media(1, 0, "harbor", 4);
        open(1, -1);
        // the first-run tips hold loading until they are dismissed
        assertEquals(0, players.size());
        tap();
        playing(segment(1, 0, "harbor", 0));
    }

    @Test
    public void segmentsPlayInTurnThenTheNextEpisodeSkippingLostOnes() throws Exception {
        media(8, 6, "harbor", 2);
        media(8, 8, "harbor", 2);
        openPastTips(8, 6);
        playing(segment(8, 6, "harbor", 0));
        // Running the looper for one segment length completes segment 0, and the player moves on
        // to segment 1.
        play(SEGMENT);
        playing(segment(8, 6, "harbor", 1));
        // The part label is 1-based: segment index 1 of 2 reads Part 2/2.
        assertEquals("Part 2/2", ((TextView) activity.findViewById(R.id.section)).getText().toString());
        play(SEGMENT);
        // episode 7 (index) is lost
        playing(segment(8, 8, "harbor", 0));
        // The title is 1-based too: episode index 8 reads Episode 9.
        assertEquals("Episode 9", ((TextView) activity.findViewById(R.id.filename)).getText().toString());
    }

    @Test
    public void pauseThenResumeContinues() throws Exception {
        MediaPlayer player = playFilm();
        play(3000);
        // The play button pauses, and the position then stays frozen through the next 5000 ms.
        activity.findViewById(R.id.play_btn).performClick();
        assertEquals(State.PAUSED, state(player));
        int at = player.getCurrentPosition();
        play(5000);
        assertEquals(at, player.getCurrentPosition());
        taps(2);
        assertEquals(State.STARTED, state(player));
        // (a tap takes the device some milliseconds)
        int resumed = player.getCurrentPosition();
        assertTrue(resumed >= at && resumed < at + 100);
        play(1000);
        // Once playing, the position advances exactly with the looper clock: 1000 ms of play adds
        // 1000.
        assertEquals(resumed + 1000, player.getCurrentPosition());
    }

    @Test
    public void leavingSavesTheHistoryAndReopeningResumesThere() throws Exception {
        playFilm();
        play(SEGMENT);
        playing(segment(1, 0, "harbor", 1));
        play(4000);
        // The looper ran 4000 ms into segment 1 before the activity leaves, and the record is read
        // after destroy.
        controller.pause().stop().destroy();
        PlayHistoryItem record = VideoDbHelper.getPlayRecord(activity, 1, -1);
        assertEquals("harbor", record.siteType);
        assertEquals(1, record.index);
        assertTrue(record.segmentPosition >= 4000 && record.segmentPosition < 4100);
        // The position counts whole earlier segments plus the offset: 60000 + about 4000 gives
        // about 64000 ms.
        assertEquals(SEGMENT + record.segmentPosition, record.position);

        open(1, -1);
        // Reopening goes straight to the saved segment and its saved offset, within 100 ms.
        int resumed = playing(segment(1, 0, "harbor", 1)).getCurrentPosition();
        assertTrue(resumed >= record.segmentPosition && resumed < record.segmentPosition + 100);
    }

    @Test
    @Config(shadows = DeviceMediaPlayer.class)
    public void aFailingSiteMovesToTheOtherSiteThenTheErrorDialog() throws Exception {
        MediaInfo broken = new MediaInfo(SEGMENT, 0);
        // Both sites' first segment errors 1 ms into playback, so every attempt fails whichever
        // site is used.
        broken.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(segment(1, 0, "harbor", 0)), broken);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(segment(1, 0, "lantern", 0)), broken);
        openPastTips(1, -1);
        Host.waitFor("the error dialog", () -> {
            // Each poll advances the looper 1 ms so that scheduled errors fire and the player can
            // retry.
            play(1);
            return ShadowDialog.getLatestDialog() != null;
        });
        long harbor = players.stream().filter(p -> shadowOf(p).getDataSource().equals(DataSource.toDataSource(segment(1, 0, "harbor", 0)))).count();
        // Harbor is tried three times before the player moves to lantern, whose failure ends in
        // the dialog.
        assertEquals(3, harbor);
        assertEquals(DataSource.toDataSource(segment(1, 0, "lantern", 0)), shadowOf(last()).getDataSource());
        TextView message = dialog().findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.video_url_error), message.getText().toString());
        // "try again" retries the site in use
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(segment(1, 0, "lantern", 0)), new MediaInfo(SEGMENT, 0));
        // Lantern's segment now plays normally, so the positive button's retry succeeds on that
        // site.
        dialog().findViewById(R.id.dialog_positive).performClick();
        playing(segment(1, 0, "lantern", 0));
        // each failed decoder was released before the next one was made
        for (MediaPlayer failed : players.subList(0, players.size() - 1)) {
            // END is the state after release(), so none of the failed decoders was left open.
            assertEquals(State.END, state(failed));
        }
    }

    @Test
    public void theEpisodePopupSwitchesEpisode() throws Exception {
        media(8, 0, "harbor", 2);
        media(8, 3, "harbor", 2);
        openPastTips(8, 0);
        playing(segment(8, 0, "harbor", 0));
        play(SEGMENT);
        playing(segment(8, 0, "harbor", 1));
        activity.findViewById(R.id.select_episode).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // The list is found by type because the popup's content view is searched rather than
        // looked up by id.
        ListView list = find(popup.getContentView(), ListView.class);
        // Position 3 with id 3 selects episode index 3, and the click also closes the popup.
        list.performItemClick(null, 3, 3);
        assertFalse(popup.isShowing());
        // the new episode starts at its first segment
        playing(segment(8, 3, "harbor", 0));
    }

    @Test
    public void backWhilePlayingAsksBeforeLeaving() throws Exception {
        MediaPlayer player = playFilm();
        // Back pauses first and shows a confirm dialog; the negative button resumes playback and
        // stays.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(State.PAUSED, state(player));
        dialog().findViewById(R.id.dialog_negative).performClick();
        assertEquals(State.STARTED, state(player));
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog().findViewById(R.id.dialog_positive).performClick();
        // Finishing is waited for because it need not happen within the click.
        Host.waitFor("leaving", activity::isFinishing);
    }

    @Test
    public void theSourcePopupSwitchesSiteAndRemembersIt() throws Exception {
        media(1, 0, "lantern", 1);
        playFilm();
        activity.findViewById(R.id.change_source).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // Position 1 in the source list is lantern here, and the choice is saved under
        // last_site_name.
        find(popup.getContentView(), ListView.class).performItemClick(null, 1, 1);
        playing(segment(1, 0, "lantern", 0));
        assertEquals("lantern", PrefStore.getString(activity, "last_site_name", null));
    }

    @Test
    public void theEndOfAFilmSavesItAsFinishedAndLeaves() throws Exception {
        // the remembered site (one file) is played; a film has no next episode
        PrefStore.putString(app(), "last_site_name", "lantern");
        // With lantern remembered, the player opens on that site instead of harbor, which playFilm
        // otherwise plays first.
        media(1, 0, "lantern", 1);
        openPastTips(1, -1);
        playing(segment(1, 0, "lantern", 0));
        // Playing the only segment to its end ends in leaving, because a film has no next episode.
        play(SEGMENT);
        Host.waitFor("leaving", activity::isFinishing);
        PlayHistoryItem record = VideoDbHelper.getPlayRecord(activity, 1, -1);
        assertEquals("lantern", record.siteType);
        assertEquals(-1, record.position);
    }

    @Test
    public void theEndOfASeriesWhoseLaterEpisodesAreLostLeaves() throws Exception {
        // "Office Hours" has 16 episodes; the last (index 15) is lost
        media(10, 14, "lantern", 1);
        openPastTips(10, 14);
        playing(segment(10, 14, "lantern", 0));
        // Episode 14 ends and the only later one, 15, is lost, so the player leaves instead of
        // showing an error.
        play(SEGMENT);
        Host.waitFor("leaving", activity::isFinishing);
        assertEquals(-1, VideoDbHelper.getPlayRecord(activity, 10, 14).position);
    }

    @Test
    public void previousAndNextStepOverSegmentsAndLostEpisodes() throws Exception {
        media(8, 8, "harbor", 2);
        media(8, 6, "harbor", 2);
        openPastTips(8, 8);
        playing(segment(8, 8, "harbor", 0));
        // Next first steps through the segments of the same episode.
        activity.findViewById(R.id.next_btn).performClick();
        playing(segment(8, 8, "harbor", 1));
        activity.findViewById(R.id.pre_btn).performClick();
        playing(segment(8, 8, "harbor", 0));
        // From segment 0 of episode 8, previous skips lost episode 7 and lands on segment 0 of
        // episode 6, not on its last segment.
        activity.findViewById(R.id.pre_btn).performClick();
        playing(segment(8, 6, "harbor", 0));
        assertTrue(activity.findViewById(R.id.pre_btn).isEnabled() && activity.findViewById(R.id.next_btn).isEnabled());
    }

    @Test
    public void aLostEpisodeShowsTheErrorDialogWhoseCloseLeaves() throws Exception {
        // No media is registered, and index 7 of this series is lost, so no decoder is ever made.
        openPastTips(8, 7);
        Host.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        // A lost episode offers no retry: the positive button is hidden and only close remains.
        assertEquals(View.GONE, dialog().findViewById(R.id.dialog_positive).getVisibility());
        dialog().findViewById(R.id.dialog_close).performClick();
        Host.waitFor("leaving", activity::isFinishing);
        assertEquals(0, players.size());
    }

    @Test
    public void flingsAndTheSeekBarSeek() throws Exception {
        MediaPlayer player = playFilm();
        play(20000);
        int at = player.getCurrentPosition();
        // A 200 px drag to the right seeks 15000 ms forward; play(0) runs the queued seek without
        // moving the clock.
        swipe(100, 200, 300, 200);
        play(0);
        assertTrue(player.getCurrentPosition() - at >= 15000 && player.getCurrentPosition() - at < 15100);

        SeekBar bar = activity.findViewById(R.id.seek);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // Progress 50, followed by the end of tracking, lands at 50000 ms.
        listener.onProgressChanged(bar, 50, true);
        listener.onStopTrackingTouch(bar);
        play(0);
        assertTrue(player.getCurrentPosition() >= 50000 && player.getCurrentPosition() < 50100);
        // The same drag leftwards seeks 15000 ms back, from 50000 to 35000.
        swipe(300, 200, 100, 200);
        play(0);
        assertTrue(player.getCurrentPosition() >= 35000 && player.getCurrentPosition() < 35100);
    }

    @Test
    public void volumeKeysAndLeftDragsChangeVolumeAndBrightnessWithIndicators() throws Exception {
        playFilm();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts this test at volume 6, and each volume key moves it by one step.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.volume).getVisibility());

        // an upward drag on the left raises the brightness from the saved 0.4
        swipe(20, 400, 20, 100);
        // The drag at x 20 is on the left of the picture; the new brightness is read from the
        // window and must equal the saved value.
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.4F && brightness <= 1.0F);
        assertEquals(brightness, AppSettings.getLastBrightness(activity), 0.0F);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brightness).getVisibility());
        play(3100);
        assertEquals(View.GONE, activity.findViewById(R.id.volume).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.brightness).getVisibility());
    }

    @Test
    public void tapsShowTheControlsUntilTheyHideAndTheScreenButtonCyclesModes() throws Exception {
        playFilm();
        View panel = activity.findViewById(R.id.control_panel);
        // The controls are visible as playback starts and hide after 3100 ms of play; a single tap
        // then toggles them.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.system_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        play(3100);
        assertEquals(View.GONE, panel.getVisibility());
        tap();
        assertEquals(View.VISIBLE, panel.getVisibility());
        tap();
        assertEquals(View.GONE, panel.getVisibility());

        ImageView screen = activity.findViewById(R.id.screen_btn);
        int[] icons = { R.drawable.crop_screen_btn, R.drawable.full_screen_btn, R.drawable.fill_screen_btn };
        // Three clicks go through modes 1, 2 and 0 and show the crop, full and fill icons in that
        // order.
        for (int mode = 1; mode <= 3; mode++) {
            screen.performClick();
            assertEquals(mode % 3, AppSettings.getDisplayMode(activity));
            assertEquals(icons[mode - 1], shadowOf(screen.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void theDownloadButtonQueuesTheEpisodeAndPlaysItsDownloadedParts() throws Exception {
        playFilm();
        // as on a phone, stopping a decoder off the main thread takes its time: here, until the
        // next decoder plays
        int made = players.size();
        // setKeepScreenOn blocks only on a thread without a Looper, polling every 20 ms for up to
        // 10 s until a decoder newer than those made so far has started.
        SurfaceHolder slowStop = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public void setKeepScreenOn(boolean on) {
                try {
                    for (int i = 0; i < 500 && Looper.myLooper() == null
                            && (players.size() == made || state(last()) != State.STARTED); i++) {
                        Thread.sleep(20);
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        // The player receives this holder through surfaceCreated, so its calls reach the override.
        surfaceCreated(slowStop);
        View download = activity.findViewById(R.id.download_video);
        download.performClick();
        // The task is found by video 1 and episode -1, and it records the site that was playing.
        DownloadItem item = DownloadManager.findTask(1, -1);
        assertEquals("harbor", item.siteType);
        assertFalse(download.isEnabled());
        // filePath is a prefix: each downloaded part is named from it with its segment number and
        // .mp4.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.filePath + "0.mp4"), new MediaInfo(SEGMENT, 0));
        MediaPlayer part = playing(item.filePath + "0.mp4");
        // Settling 500 ms lets a late stop from the slow holder run, and the downloaded part must
        // still be playing after it.
        Host.settle(500);
        assertEquals(State.STARTED, state(part));
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first, checking the view itself before its children, and returns the
        // first match or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
