/*
 * Runs the real ApiService singleton over HTTP against the local back end that BackendServer
 * starts, and checks each reply against the back end's catalogue: listings, search, video details
 * with their media sites, accounts, favourites, feedback, server settings and the version check.
 * The account tests register a fresh account and store its token through UserTaskHelper before any
 * call that needs a signed-in user. Media and download URLs from the replies are also opened
 * directly with HttpURLConnection, to check that the server answers Range requests and serves the
 * files it points to.
 */
package com.sysato.kankan.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sysato.kankan.service.types.CloudFavouritesType;
import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.kankan.service.types.ServerSetting;
import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.service.types.UserServiceType;
import com.sysato.kankan.service.types.VersionInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSearchResult;
import com.sysato.kankan.service.types.VideoSite;
import com.sysato.kankan.util.UserTaskHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * ApiService, its client and parsers against the back end's stand-in (stubs/backend), whose
 * catalogue (stubs/backend/catalogue.txt) the expected values come from.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceBackendTest {

    private final ApiService api = ApiService.getInstance();
    /**
     * The Robolectric application, used here for the token store and for the installed package's
     * versionCode.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Every test class that talks to the back end calls this in its own BeforeClass, so it is
        // called once per class.
        BackendServer.ensureStarted();
    }

    /**
     * Keeps the reply's order, so assertArrayEquals checks the ordering as well as which videos
     * came back.
     */
    private static int[] ids(VideoSearchResult result) {
        return Arrays.stream(result.videos).mapToInt(v -> v.id).toArray();
    }

    /** Registers a new account and keeps its token as the app does; returns its account id. */
    private String register(String password) throws Exception {
        // Registering needs only a password; the account id is not taken from this reply but read
        // back from the profile.
        UserServiceType registered = api.fastRegister(password);
        assertTrue(registered.isSuccess());
        // Must come before getProfile, which answers for the account whose token was stored here.
        UserTaskHelper.saveSysatoToken(context, registered.accessToken);
        return api.getProfile().user.id;
    }

    @Test
    public void listingFiltersOrdersAndPages() throws Exception {
        // movies by rating: 7, 1, 5, 6, 2 on page 1, then 4 and 3
        VideoSearchResult page2 = api.listVideos(0, 1, -1, null, null, 1);
        // The total counts every match, not just the videos on this page.
        assertEquals(7, page2.total);
        assertArrayEquals(new int[] { 4, 3 }, ids(page2));

        // tv in Korea with the comedy tag
        VideoSearchResult korean = api.listVideos(1, 0, 2, "Korea", null, -1);
        assertEquals(1, korean.total);
        assertEquals("Office Hours", korean.videos[0].title);
    }

    @Test
    public void searchMatchesTitlesThenPeople() throws Exception {
        VideoSearchResult result = api.searchVideos("lin", 0);
        // Five hits: one by title, then four through a person's name.
        assertEquals(5, result.total);
        // "Detective Lin" by title, then the videos of Lin Mei
        assertArrayEquals(new int[] { 9, 2, 4, 8, 14 }, ids(result));
    }

    @Test
    public void videoHasSitesWhoseSegmentsResume() throws Exception {
        VideoInfo video = api.getVideo(8);
        assertEquals("Courtyard Stories", video.title);
        assertEquals(24, video.episodesCount);
        // Episode 7 is listed as lost, so asking for its sites gives an empty array, which is
        // checked below.
        assertArrayEquals(new int[] { 7 }, video.lostEpisodes);

        VideoSite site = api.getMp4Site(video.type, video.id, 3, false);
        assertEquals("harbor", site.sites[0].name);
        // Each site holds one URL per segment, so urls[1] is this episode's second segment.
        assertEquals(2, site.sites[0].urls.length);
        assertEquals("lantern", site.sites[1].name);
        assertFalse(site.sites[1].downloadable);
        assertEquals(0, api.getMp4Site(video.type, video.id, 7, false).sites.length);

        HttpURLConnection connection = (HttpURLConnection) new URL(site.sites[0].urls[1]).openConnection();
        // An open-ended Range starting at byte 100 asks for everything after the first 100 bytes.
        connection.setRequestProperty("Range", "bytes=100-");
        assertEquals(206, connection.getResponseCode());
        // The segment is 8192 + 512 = 8704 bytes long; skipping 100 leaves 8604, which the 206
        // reply must give as its length.
        assertEquals(8192 + 512 - 100, connection.getContentLength());
        connection.disconnect();
    }

    @Test
    public void accountRegistersLogsInAndUpdatesProfile() throws Exception {
        String account = register("1234");

        assertTrue(api.loginWithEmail(account, "1234").isSuccess());
        // A wrong password must give a failed reply with no token and the server's message, not an
        // exception.
        UserServiceType wrong = api.loginWithEmail(account, "4321");
        assertFalse(wrong.isSuccess());
        assertNull(wrong.accessToken);
        assertEquals("Wrong account or password", wrong.message);

        // The third argument comes back as the profile's age, 3.
        assertTrue(api.updateProfile("Ming", 1, 3, null).isSuccess());
        ServiceResult profile = api.getProfile();
        assertEquals(account, profile.user.id);
        assertEquals("Ming", profile.user.nickname);
        assertEquals(3, profile.user.age);
    }

    @Test
    public void favouritesMergeKeepsTheNewestOfEachVideo() throws Exception {
        // A new account is registered so its cloud favourites start empty and earlier tests cannot
        // change the merge result.
        register("5678");
        // Each entry reads "videoId,isDeleted,updatedAt;", so this stores video 1 and video 8,
        // both not deleted, at times 1000 and 2000.
        api.mergeFavourites("1,0,1000;8,0,2000;");
        // Video 8's deletion at 3000 is newer than 2000 and wins; video 1's deletion at 500 is
        // older than 1000 and is dropped.
        CloudFavouritesType merged = api.mergeFavourites("8,1,3000;1,1,500;");

        assertEquals(2, merged.items.length);
        assertEquals("1", merged.items[0].videoId);
        assertEquals("0", merged.items[0].isDeleted);
        // Video 1 keeps the earlier entry, undeleted at 1000.
        assertEquals(1000L, merged.items[0].updatedAt);
        assertEquals("8", merged.items[1].videoId);
        assertEquals("1", merged.items[1].isDeleted);
        assertEquals(3000L, merged.items[1].updatedAt);
    }

    @Test
    public void feedbackIsListedWithItsReply() throws Exception {
        assertTrue(api.createFeedback(3, "Please add Night Ferry", null, null).success);

        FeedbackList list = api.getFeedbacks();
        // The message just sent comes first and the reply to it second; isReply tells them apart.
        assertEquals(2, list.feedbacks.length);
        assertFalse(list.feedbacks[0].isReply);
        assertEquals("Please add Night Ferry", list.feedbacks[0].message);
        assertTrue(list.feedbacks[1].isReply);
        assertEquals("Already in the catalogue: Night Ferry.", list.feedbacks[1].message);
    }

    @Test
    public void settingsAndNewVersionComeFromDownloads() throws Exception {
        ServerSetting setting = api.getServerSetting();
        assertTrue(setting.hasAd);
        assertFalse(setting.hasExternalPlayer);
        assertArrayEquals(new String[] { "GT-TEST1", "MB-DEMO" }, setting.noAdDevices);
        // sourcePriorities is indexed first; entry 1 ranks lantern before harbor.
        assertArrayEquals(new String[] { "lantern", "harbor" }, setting.sourcePriorities[1]);

        VersionInfo version = api.getVersionInfo();
        // The versionCode of the package installed under Robolectric, which the server's version
        // must exceed for an update to be offered.
        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        assertTrue(version.versionCode > installed);
        assertEquals("2.1", version.version);
        // The download URL in the version reply must really be served, with a 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(version.downloadUrl).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
