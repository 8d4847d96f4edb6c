package com.sysato.kankan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.sysato.kankan.VideoDataProvider;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.VideoInfo;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Favourites and play records in the app's databases, through its providers. */
@RunWith(RobolectricTestRunner.class)
public class VideoDbHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    /** The cloud rows of a video: delete mark and time stamp of each. */
    private long[][] cloudRows(int videoId) {
        Cursor c = context.getContentResolver().query(VideoDataProvider.videoCloudUri,
                new String[] { "delete_mark", "time_stamp" }, "video_id=?", new String[] { "" + videoId }, null);
        long[][] rows = new long[c.getCount()][];
        for (int i = 0; c.moveToNext(); i++) {
            rows[i] = new long[] { c.getLong(0), c.getLong(1) };
        }
        c.close();
        return rows;
    }

    @Test
    public void favouriteAddedRemovedAndAddedAgain() throws Exception {
        VideoInfo video = ApiService.getInstance().getVideo(3);
        assertFalse(VideoDbHelper.isFavourite(context, 3));

        // the favourite button's add: the video's row, then its cloud row
        long now = System.currentTimeMillis() / 1000;
        VideoDbHelper.setFavourite(context, video, true);
        VideoDbHelper.markUndeleted(context, video);
        assertTrue(VideoDbHelper.isFavourite(context, 3));
        assertEquals(video.title, VideoDbHelper.getVideoInfo(context, 3).title);
        long[][] rows = cloudRows(3);
        assertEquals(1, rows.length);
        assertEquals(0, rows[0][0]);
        // in seconds, as the sync expects
        assertTrue(Math.abs(rows[0][1] - now) < 60);

        // its remove keeps the row, marked deleted
        VideoDbHelper.unfavourite(context, video);
        VideoDbHelper.markDeleted(context, video);
        assertFalse(VideoDbHelper.isFavourite(context, 3));
        assertEquals(1, cloudRows(3)[0][0]);
        assertTrue(VideoDbHelper.getUnsyncedFavourites(context).isEmpty());

        VideoDbHelper.setFavourite(context, video, true);
        VideoDbHelper.markUndeleted(context, video);
        assertTrue(VideoDbHelper.isFavourite(context, 3));
        assertEquals(1, cloudRows(3).length);
        assertEquals(3, VideoDbHelper.getUnsyncedFavourites(context).get(0).id);

        // each change is a usage record: 3-0-id added, 3-1-id removed
        assertEquals("3-0-3;3-1-3;3-0-3", UserDataStore.buildParamString(UserDataStore.queryUnsynced(context)));
    }

    @Test
    public void playRecordSavedReadBackAndCleared() {
        // the player's pause saves one row a video: 615 s in, 15 s into its second segment
        long earlier = System.currentTimeMillis() - 86400000L;
        VideoDbHelper.saveLastPlayed(context, 5, "harbor", 1, 1000, 0, 1000, earlier - 1000);
        VideoDbHelper.saveLastPlayed(context, 5, "harbor", 2, 615000, 1, 15000, earlier);
        long later = System.currentTimeMillis();
        VideoDbHelper.saveLastPlayed(context, 7, "lantern", -1, 5000, 0, 5000, later);

        PlayHistoryItem record = VideoDbHelper.getPlayRecord(context, 5, 2);
        assertEquals(5, record.videoId);
        assertEquals(2, record.episodeId);
        assertEquals("harbor", record.siteType);
        assertEquals(1, record.index);
        assertEquals(615000, record.position);
        assertEquals(15000, record.segmentPosition);
        assertEquals(earlier, record.lastPlayDate);
        // any episode, or none for another one
        assertEquals(2, VideoDbHelper.getPlayRecord(context, 5, -1).episodeId);
        assertNull(VideoDbHelper.getPlayRecord(context, 5, 1));

        // the history lists the latest first
        List<PlayHistoryItem> history = VideoDbHelper.getPlayRecords(context);
        assertEquals(2, history.size());
        assertEquals(7, history.get(0).videoId);
        assertEquals(later, history.get(0).lastPlayDate);

        VideoDbHelper.clearPlayRecords(context);
        assertTrue(VideoDbHelper.getPlayRecords(context).isEmpty());
        assertNull(VideoDbHelper.getPlayRecord(context, 5, -1));
    }
}
