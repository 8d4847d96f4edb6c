package com.sysato.kankan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.sysato.kankan.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Search keywords and usage records in the user's database, and the records' upload. */
@RunWith(RobolectricTestRunner.class)
public class UserDataStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    private int unsynced() {
        Cursor c = UserDataStore.queryUnsynced(context);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void keywordsComeBackMostRecentFirstAndAtMostTwenty() {
        UserDataStore.saveSearchKeyword(context, "river", 1000);
        UserDataStore.saveSearchKeyword(context, "lin", 2000);
        // searched again: moved up, not repeated
        UserDataStore.saveSearchKeyword(context, "river", 3000);
        assertArrayEquals(new String[] { "river", "lin" }, UserDataStore.getRecentKeywords(context));

        for (int i = 0; i < 20; i++) {
            UserDataStore.saveSearchKeyword(context, "word" + i, 4000 + i);
        }
        String[] keywords = UserDataStore.getRecentKeywords(context);
        assertEquals(20, keywords.length);
        assertEquals("word19", keywords[0]);
        assertEquals("word0", keywords[19]);
    }

    @Test
    public void usageRecordsAreUploadedAndThenDropped() {
        UserDataStore.insertRecord(context, 0, 125);
        UserDataStore.insertRecord(context, 3, 0, 7);
        UserDataStore.insertRecordWithParams(context, 9, 3, 2, 5);
        // unset parameters (-1) are left out
        assertEquals("0-125;3-0-7;9-3-2-5", UserDataStore.buildParamString(UserDataStore.queryUnsynced(context)));

        // the welcome screen's start-up upload: the stand-in takes them, the app drops them
        StartupLoader.uploadUnsyncedRecords(context);
        Host.waitFor("usage records uploaded", () -> unsynced() == 0);
    }
}
