/*
 * Exercises the Application class under Robolectric, against the local back end that is started
 * once for the class. The first test reads the start time and download folder that startup
 * records. It then exits through Kankan.exitApp, checks the usage record and the reset start time,
 * and restarts with onCreate. The second seeds favourites, stores an older version and restarts to
 * check that the upgrade queues each favourite for sync once. The third drives the shadow
 * ConnectivityManager and the connectivity broadcast to check the network flags and the app's own
 * change notice.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.PrefStore;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;

/** The Application: what its start sets up, and what its exit stores. */
@RunWith(RobolectricTestRunner.class)
public class KankanTest {

    /**
     * Robolectric builds a new Application for each test and runs its onCreate first, so every
     * test begins with freshly recorded settings.
     */
    private final Kankan app = (Kankan) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    @Test
    public void startRecordsItsTimeAndExitStoresTheSecondsUsed() {
        long start = AppSettings.getStartTime(app);
        assertTrue(start > 0 && start <= System.currentTimeMillis());
        String downloads = AppSettings.getDownloadPath(app);
        assertEquals(Environment.getExternalStorageDirectory() + "/sysato/kankan/download", downloads);
        assertTrue(new File(downloads).isDirectory());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Backdating by 125400 ms means exit should record 125 whole seconds; the bound of 135
        // leaves room for time the test itself takes.
        AppSettings.setStartTime(app, System.currentTimeMillis() - 125400);
        Kankan.exitApp(activity);
        assertTrue(activity.isFinishing());
        // The start time stays at -1 after exit until the next onCreate records a new one.
        assertEquals(-1, AppSettings.getStartTime(app));
        // one usage record of type 0 with the whole seconds used
        String[] record = UserDataStore.buildParamString(UserDataStore.queryUnsynced(app)).split("-");
        // The unsynced record is built into one string whose fields split on '-': the record type
        // first, then the seconds.
        assertEquals("0", record[0]);
        assertTrue(Integer.parseInt(record[1]) >= 125 && Integer.parseInt(record[1]) < 135);

        // the next start records its time again
        app.onCreate();
        assertTrue(AppSettings.getStartTime(app) > 0);
    }

    @Test
    public void upgradeMarksEachLocalFavouriteForSyncOnce() throws Exception {
        VideoInfo old = ApiService.getInstance().getVideo(1);
        VideoInfo marked = ApiService.getInstance().getVideo(2);
        // a favourite of a version without the cloud table, updated while on a mobile network
        VideoDbHelper.setFavourite(app, old, true);
        VideoDbHelper.updateFavouriteInfo(app, old, true);
        // one that the favourite button marked for sync already
        VideoDbHelper.setFavourite(app, marked, true);
        VideoDbHelper.markUndeleted(app, marked);

        // A stored version other than the running one is what makes the next onCreate treat the
        // start as an upgrade.
        PrefStore.putString(app, "last_version", "1.9");
        app.onCreate();
        assertTrue(AppSettings.versionChanged);
        assertTrue(VideoDbHelper.isFavourite(app, old.id));
        assertEquals(1, VideoDbHelper.countUpdatedFavourites(app));
        List<VideoInfo> favourites = VideoDbHelper.getUnsyncedFavourites(app);
        // Each favourite appears once: the one already marked is not queued a second time, and the
        // older one comes first.
        assertEquals(2, favourites.size());
        assertEquals(old.id, favourites.get(0).id);
    }

    @Test
    public void networkFlagsFollowTheConnectionFromTheStart() {
        List<Intent> notices = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices.add(intent);
            }
        }, new IntentFilter("com.sysato.kankan.intent.action.notify_network_change"));

        // the host's network is a mobile one: usable, not wifi
        assertTrue(AppSettings.isNetworkConnected);
        assertFalse(AppSettings.isWifiConnected);
        assertTrue(AppSettings.isFastMobileNetwork);
        // The app's receiver turns the system broadcast into one notify_network_change notice
        // while a network is up.
        changeNetwork();
        assertEquals(1, notices.size());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.CONNECTED));
        // init re-reads the flags directly and sends no broadcast, so no notice is added here.
        AppSettings.init(app);
        assertTrue(AppSettings.isNetworkConnected);
        assertTrue(AppSettings.isWifiConnected);

        // no network: no notice either
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setDefaultNetworkActive(false);
        changeNetwork();
        assertFalse(AppSettings.isNetworkConnected);
        assertFalse(AppSettings.isWifiConnected);
        assertEquals(1, notices.size());
    }

    private static NetworkInfo wifi(NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    private void changeNetwork() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
