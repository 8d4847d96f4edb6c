/*
 * Queues episodes of video 9 through DownloadManager against the local back end and waits on each
 * item's status: 2 when done, 3 when failed, 0 once paused. Faults on the network are set up with
 * SegmentFaults, which breaks or stalls chosen segment requests, and the ranges it records show
 * how the downloader retried. The tests cover a restart in the middle of a download, a pause at
 * exit, resuming from an offset, the refusal of a Range, a server that ignores the Range, and a
 * site with nothing to download. Saved segment files are compared byte for byte with what the
 * server serves.
 */
package com.sysato.kankan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.Host;
import com.sysato.kankan.Kankan;
import com.sysato.kankan.myqianxun.DownloadActivity;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.yingshi.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Downloads of the stand-in's episodes (video 9, a series of two segments an episode on the site
 * harbor), queued as the player's download button queues them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    @After
    public void endFaults() {
        // Also releases any stalled request, so a blocked download thread ends and no fault is
        // left for the next test.
        SegmentFaults.remove();
    }

    /** Queues an episode of video 9 as the player's download button does. */
    public static DownloadItem queue(int episode, String site) throws Exception {
        VideoInfo info = ApiService.getInstance().getVideo(9);
        DownloadManager.addTask(RuntimeEnvironment.getApplication(), info, episode, site);
        // The item is looked up afterwards by video and episode, as the manager holds it.
        return DownloadManager.findTask(9, episode);
    }

    public static void assertServed(DownloadItem item, int... segments) throws Exception {
        for (int i : segments) {
            // Segment i is saved as filePath followed by i and ".mp4".
            assertArrayEquals(SegmentFaults.served(9, item.episodeId, i),
                    Files.readAllBytes(new File(item.filePath + i + ".mp4").toPath()));
        }
    }

    private Notification notification(DownloadItem item) {
        // The download's notification is posted under the item's position as its id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(item.position);
    }

    @Test
    public void queuedEpisodeEndsDoneWithTheServedSegments() throws Exception {
        DownloadItem item = queue(2, "harbor");
        Host.waitFor("download done", () -> item.status == 2);
        assertEquals(2, item.segmentCount);
        assertServed(item, 0, 1);
        // The episode's files go in a folder named after video and episode, "9-2", and filePath
        // keeps its trailing slash, which is why segment names are simply appended to it.
        assertEquals(new File(AppSettings.getDownloadPath(app), "9-2/").getPath() + "/", item.filePath);
    }

    @Test
    public void runningDownloadIsRestoredAfterARestart() throws Exception {
        // Segment 1 of episode 3 stalls after its first 1000 bytes, until it is released or the
        // connection is closed.
        SegmentFaults net = SegmentFaults.stall(9, 3, 1);
        DownloadItem before = queue(3, "harbor");
        Host.waitFor("segment 1 under way", () -> net.stalled);
        before.task.cancel(); // the process ends
        // With the saved sites out of date, the restored download has to fetch its sites again.
        VideoSiteCache.clearCache(); // and starts again once the sites it saved are out of date
        // Starts the app again, which restores the download as a new item object.
        app.onCreate();
        DownloadItem item = DownloadManager.findTask(9, 3);
        assertNotSame(before, item);
        Host.waitFor("restored download done", () -> item.status == 2);
        assertServed(item, 0, 1);
        // Two requests for segment 1, neither with a Range: the restored download starts the
        // segment over from byte 0 rather than from the 1000 bytes already read.
        assertEquals(List.of("none", "none"), net.ranges);
    }

    @Test
    public void runningDownloadIsPausedAtExit() throws Exception {
        SegmentFaults net = SegmentFaults.stall(9, 4, 1);
        DownloadItem item = queue(4, "harbor");
        Host.waitFor("segment 1 under way", () -> net.stalled);
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Back on the download screen asks for confirmation; the dialog's positive button confirms
        // the exit, which pauses running downloads.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(0, item.status);
        // The paused download's notification is removed.
        assertNull(notification(item));
        app.onCreate();
        DownloadItem restored = DownloadManager.findTask(9, 4);
        assertEquals(0, restored.status);
        assertNull(restored.task);
        assertEquals(0, restored.completedSegment);
        // Only the stalled request was made; after the restart nothing resumed the segment,
        // because the item stays paused with no task.
        assertEquals(List.of("none"), net.ranges);
    }

    @Test
    public void downloadAfterAnExitThatKeptTheProcessEndsDone() throws Exception {
        // the More tab's refused forced update exits without ending the process
        Kankan.exitApp(Robolectric.buildActivity(Activity.class).create().get());
        DownloadItem item = queue(10, "harbor");
        Host.waitFor("download done", () -> item.status == 2);
        assertServed(item, 0, 1);
    }

    @Test
    public void readErrorsResumeFromTheOffsetAndTheFifthFails() throws Exception {
        // The first 4 requests for segment 0 of episode 5 break after 1000 bytes each; the fifth
        // is answered by the server.
        SegmentFaults net = SegmentFaults.drop(9, 5, 0, 4, 1000);
        DownloadItem item = queue(5, "harbor");
        Host.waitFor("download done", () -> item.status == 2);
        assertServed(item, 0, 1);
        // Each retry resumes where the last one broke: 0, then 1000, 2000, 3000 and 4000, each
        // request adding 1000 bytes.
        assertEquals(List.of("none", "bytes=1000-", "bytes=2000-", "bytes=3000-", "bytes=4000-"), net.ranges);

        SegmentFaults.remove();
        // With 5 breaks in a row the fifth try fails as well, and the download gives up.
        SegmentFaults.drop(9, 6, 0, 5, 1000);
        DownloadItem failed = queue(6, "harbor");
        Host.waitFor("download failed", () -> failed.status == 3);
        // Segment 0 never finished, so segment 1 was never started and has no file.
        assertFalse(new File(failed.filePath + "1.mp4").exists());
        Host.waitFor("failure in the notification", () -> "Download of Detective Lin, episode 7 failed"
                .equals(notification(failed).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
    }

    @Test
    public void refusedRangeRestartsTheSegment() throws Exception {
        // the connection breaks at the segment's last byte: its Range is past the end (416)
        SegmentFaults net = SegmentFaults.drop(9, 7, 0, 1, 1 << 20);
        DownloadItem item = queue(7, "harbor");
        Host.waitFor("download done", () -> item.status == 2);
        assertServed(item, 0, 1);
        int length = SegmentFaults.served(9, 7, 0).length;
        // The retry asks to start at the segment's length, the server refuses it with 416, and the
        // third request fetches the segment again from the start without a Range.
        assertEquals(List.of("none", "bytes=" + length + "-", "none"), net.ranges);

        // a server that ignores the Range sends the whole segment again: it is written from the start
        SegmentFaults.remove();
        // The first request breaks after 1000 bytes; the retry asks to start at 1000 but gets the
        // whole segment with a 200.
        SegmentFaults whole = SegmentFaults.dropIgnoringRange(9, 9, 0, 1, 1000);
        DownloadItem again = queue(9, "harbor");
        Host.waitFor("download done", () -> again.status == 2);
        // The file matches only if the 200 reply was written from byte 0 instead of being appended
        // at offset 1000.
        assertServed(again, 0, 1);
        // Only two requests: the whole-file reply to the retry ends the segment.
        assertEquals(List.of("none", "bytes=1000-"), whole.ranges);
    }

    @Test
    public void siteThatOffersNoDownloadEndsFailed() throws Exception {
        // the stand-in lists no site lantern for video 9
        DownloadItem item = queue(8, "lantern");
        Host.waitFor("download failed", () -> item.status == 3);
        // The segment count was never learned, so it is still -1.
        assertEquals(-1, item.segmentCount);
    }
}
