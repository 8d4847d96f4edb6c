/*
 * Tests the downloads tab with real downloads of video 9 from BackendServer. SegmentFaults stalls,
 * holds or drops segment transfers so that downloads reach the running, paused and failed states.
 * download queues an episode through DownloadManagerTest.queue and waits for status 2. open builds
 * the screen from an intent and settles. choose taps a row and picks an item by its label from the
 * menu dialog that appears. The @After method removes any fault and brings the back end back up,
 * since both are shared by all tests.
 */
package com.sysato.kankan.myqianxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.Host;
import com.sysato.kankan.PlayerActivity;
import com.sysato.kankan.VideoDataProvider;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.util.DownloadItem;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.DownloadManagerTest;
import com.sysato.kankan.util.SegmentFaults;
import com.sysato.yingshi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/** The downloads tab with downloads of the stand-in's video 9 ("Detective Lin", site harbor). */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * The Robolectric application, through which the tests reach the notification, wifi and
     * content services and rerun onCreate.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    @After
    public void endFaults() {
        // A fault left in place would stall or break the next test's downloads.
        SegmentFaults.remove();
        BackendServer.setDown(false);
    }

    private DownloadItem download(int episode) throws Exception {
        DownloadItem item = DownloadManagerTest.queue(episode, "harbor");
        // Status 2 is finished. The tests below also see 0 after a pause and 3 after a failure.
        Host.waitFor("download done", () -> item.status == 2);
        return item;
    }

    private static DownloadActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume before the settle.
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        Host.settle(100);
        return screen;
    }

    private static ListView list(DownloadActivity screen) {
        return screen.findViewById(R.id.data_list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps row 0 and picks the item of its menu that has the label. */
    private static void choose(DownloadActivity screen, String label) {
        choose(screen, 0, label);
    }

    /** Taps the row and picks the item of its menu that has the label; gives the menu's title. */
    private static CharSequence choose(DownloadActivity screen, int row, String label) {
        ListView list = list(screen);
        // Clicks with the row's view, its position and the same value as id. The screen answers
        // with a menu dialog, taken as the latest dialog.
        list.performItemClick(list.getChildAt(row), row, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView menu = dialog.getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by their label, so callers need not know an item's index in the
            // menu.
            if (label.equals(menu.getAdapter().getItem(i).toString())) {
                shadowOf(menu).performItemClick(i);
                Host.settle(100);
                // Returns the menu's title so a caller can check which download the menu belongs
                // to.
                return shadowOf(dialog).getTitle();
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void listsAFinishedDownloadAndPlaysItFromItsFiles() throws Exception {
        DownloadItem item = download(2);
        DownloadActivity screen = open(null);
        View row = list(screen).getChildAt(0);
        assertEquals("Detective Lin", text(row, R.id.video_title));
        assertEquals("Finished 16.5K 100.00%", text(row, R.id.video_play_time));

        choose(screen, "Play");
        Intent play = shadowOf(screen).getNextStartedActivity();
        AppSettings.hideTips(app);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The media info provider answers every data source, so the shadow player accepts the
        // local file. The create listener collects each player's shadow so its data source can be
        // read later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        Host.settle(100);
        // the device creates the player's surface
        SurfaceView surface = player.findViewById(R.id.surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Calling surfaceCreated on every callback does what the device would do when the surface
        // appears. The data source is checked only after that.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The last player created must play the first segment file, filePath followed by "0.mp4",
        // from local storage.
        assertEquals(DataSource.toDataSource(item.filePath + "0.mp4"), players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void deleteRemovesTheDownloadAndItsFolder() throws Exception {
        File folder = new File(download(3).filePath);
        DownloadActivity screen = open(null);
        choose(screen, "Delete");
        // Deleting happens in the background, so the test waits until the folder is gone.
        Host.waitFor("folder deleted", () -> !folder.exists());
        Host.settle(100);
        assertEquals("No downloads yet", text(list(screen).getChildAt(0), R.id.item_text));
        // After onCreate runs again, findTask finds nothing for video 9, episode 3, so the
        // deletion outlasts the screen.
        app.onCreate();
        assertNull(DownloadManager.findTask(9, 3));
    }

    @Test
    public void clearAllRemovesEveryDownloadAndItsFiles() throws Exception {
        File first = new File(download(4).filePath);
        File second = new File(download(5).filePath);
        ShadowWifiManager wifi = shadowOf(app.getSystemService(WifiManager.class));
        // One wifi lock is held while downloads exist. Clear all must release it.
        assertEquals(1, wifi.getActiveLockCount());
        DownloadActivity screen = open(null);
        choose(screen, "Clear all");
        // Clear all first asks for confirmation. The next dialog is the deleting progress, which
        // closes when the work is done.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Dialog deleting = ShadowDialog.getLatestDialog();
        assertTrue(deleting.isShowing());
        Host.waitFor("files deleted", () -> !first.exists() && !second.exists() && !deleting.isShowing());
        assertTrue(DownloadManager.getTasks().isEmpty());
        // with no download left the radio may sleep
        assertEquals(0, wifi.getActiveLockCount());
        app.onCreate();
        assertTrue(DownloadManager.getTasks().isEmpty());
    }

    @Test
    public void pausedDownloadStartsAgainFromItsOffset() throws Exception {
        // hold stops segment 0 of episode 6 partway. net.stalled turns true once that transfer is
        // under way.
        SegmentFaults net = SegmentFaults.hold(9, 6, 0);
        DownloadItem item = DownloadManagerTest.queue(6, "harbor");
        Host.waitFor("segment 0 under way", () -> net.stalled);
        DownloadActivity screen = open(null);
        choose(screen, "Pause");
        // Pause sets status 0 at once.
        assertEquals(0, item.status);
        // the segment's rest, on its way already, arrives after the pause
        net.release();
        Host.settle(1000);
        // After the release, the row counts 1000 bytes, 6.10% of the episode.
        assertEquals("Download paused 1000B 6.10%", text(list(screen).getChildAt(0), R.id.video_play_time));
        choose(screen, "Start");
        Host.waitFor("download done", () -> item.status == 2);
        // ranges records each request's Range header. The first request had none, and the restart
        // asked from byte 1000, the offset kept at the pause.
        assertEquals(List.of("none", "bytes=1000-"), net.ranges);
        // assertServed then checks the finished item's segment 0.
        DownloadManagerTest.assertServed(item, 0);
    }

    @Test
    public void failedDownloadIsDownloadedAgainFromItsOffset() throws Exception {
        // The film (video 1, episode -1) is queued first, so the failing download lands in row 1
        // and the menu must target that row.
        DownloadManager.addTask(app, ApiService.getInstance().getVideo(1), -1, "harbor");
        DownloadItem film = DownloadManager.findTask(1, -1);
        Host.waitFor("film done", () -> film.status == 2);
        // Sets failures on segment 0 of episode 10, so that download ends in status 3.
        SegmentFaults net = SegmentFaults.drop(9, 10, 0, 5, 1000);
        DownloadItem item = DownloadManagerTest.queue(10, "harbor");
        Host.waitFor("download failed", () -> item.status == 3);
        DownloadActivity screen = open(null);
        // 5000 bytes of 1024 are 4.88K
        assertEquals("Download failed 4.88K 30.51%", text(list(screen).getChildAt(1), R.id.video_play_time));
        // a tap on the second row gives that row's menu
        assertEquals("Detective Lin", choose(screen, 1, "Download again").toString());
        Host.waitFor("download done", () -> item.status == 2);
        // The request at index 5 of ranges resumes from byte 5000, the offset reached before the
        // failure.
        assertEquals("bytes=5000-", net.ranges.get(5));
        DownloadManagerTest.assertServed(item, 0);
    }

    @Test
    public void aDownloadWhoseVideoCannotBeFetchedShowsNothingOfAnotherAndItsMenuDeletesIt() throws Exception {
        download(11);
        DownloadManager.addTask(app, ApiService.getInstance().getVideo(1), -1, "harbor");
        DownloadItem film = DownloadManager.findTask(1, -1);
        Host.waitFor("film done", () -> film.status == 2);
        // The phone no longer holds the film's video, and the back end is out of reach.
        app.getContentResolver().delete(VideoDataProvider.videoInfoUri, "video_id=1", null);
        app.onCreate();
        BackendServer.setDown(true);
        DownloadActivity screen = open(null);
        assertEquals("Detective Lin", text(list(screen).getChildAt(0), R.id.video_title));
        // Deleting the first download moves the film into its row.
        choose(screen, "Delete");
        Host.settle(1000);
        View row = list(screen).getChildAt(0);
        // The film's row shows an empty title and no play indicator. It must not inherit Detective
        // Lin's title from the row that was deleted above it.
        assertEquals("", text(row, R.id.video_title));
        assertTrue(text(row, R.id.video_play_time).startsWith("Finished"));
        assertEquals(View.GONE, row.findViewById(R.id.play_indicator).getVisibility());
        choose(screen, "Delete");
        // The wait ends once row 0 has an item_text view, the placeholder of the empty list.
        Host.waitFor("the empty list", () -> list(screen).getChildAt(0).findViewById(R.id.item_text) != null);
    }

    @Test
    public void accountBadgeCountsRunningDownloads() throws Exception {
        // stall keeps segment 0 of episode 7 in progress, so the download is running while the
        // badges are read.
        SegmentFaults net = SegmentFaults.stall(9, 7, 0);
        DownloadItem item = DownloadManagerTest.queue(7, "harbor");
        Host.waitFor("segment 0 under way", () -> net.stalled);
        DownloadActivity screen = open(null);
        TextView badge = screen.findViewById(R.id.downloadCount);
        TextView dock = screen.findViewById(R.id.account_num);
        // downloadCount and account_num each show one running download.
        assertEquals("1", badge.getText().toString());
        assertEquals("1", dock.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, dock.getVisibility());
        // Back while it runs asks with the download's own text
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(screen.getString(R.string.confirm_exit_has_download), message.getText().toString());
        net.release();
        // Once the download is done none are running, so both badges are hidden.
        Host.waitFor("download done and badges hidden",
                () -> item.status == 2 && badge.getVisibility() == View.GONE && dock.getVisibility() == View.GONE);
    }

    @Test
    public void notificationShowsProgressAndItsTapOpensTheDownloads() throws Exception {
        SegmentFaults net = SegmentFaults.stall(9, 8, 0);
        DownloadItem item = DownloadManagerTest.queue(8, "harbor");
        Host.waitFor("segment 0 under way", () -> net.stalled);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by the item's position. While the segment stalls, the text reads
        // as downloading.
        assertEquals("Downloading Detective Lin, episode 9", text(shadowOf(manager).getNotification(item.position)));
        net.release();
        Host.waitFor("done in the notification",
                () -> text(shadowOf(manager).getNotification(item.position)).equals("Detective Lin, episode 9 downloaded"));
        Notification done = shadowOf(manager).getNotification(item.position);

        // Sending the content intent records a start of the downloads screen. open builds the
        // screen from that intent, and the notification is then gone.
        done.contentIntent.send();
        DownloadActivity screen = open(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(manager).getNotification(item.position));
        // The download tab is selected, and a tap on history starts HistoryActivity.
        assertTrue(screen.findViewById(R.id.download).isSelected());
        // the other tabs answer
        screen.findViewById(R.id.history).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Notification notification) {
        // Reads EXTRA_TEXT, the body text of the notification.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
