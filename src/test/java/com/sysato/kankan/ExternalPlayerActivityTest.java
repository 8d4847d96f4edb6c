package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.util.PrefStore;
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

import backend.BackendServer;

/** The external player's list against the back end's stand-in (stubs/backend/catalogue.txt). */
@RunWith(RobolectricTestRunner.class)
public class ExternalPlayerActivityTest {

    private ExternalPlayerActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    /** Opens a video as the detail screen does, with the external player chosen in the settings. */
    ExpandableListView open(int videoId, int episode) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both flags are set before openPlayer, which is then expected to start
        // ExternalPlayerActivity.
        PrefStore.putBoolean(context, "support_external_player", true);
        PrefStore.putBoolean(context, "setting_external_player", true);
        // A bare Activity acts as the caller, so the only Intent it records is the one openPlayer
        // started.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        VideoUtils.openPlayer(detail, ApiService.getInstance().getVideo(videoId), episode);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExternalPlayerActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(ExternalPlayerActivity.class, intent).setup().get();
        return activity.findViewById(R.id.source_list);
    }

    /** The rows the list shows. */
    static List<String> rows(ExpandableListView list) {
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, each as a TextView, so group and child rows appear
        // together in screen order and a collapsed group shows no children.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsTheSitesSegmentsAndHandsTheTappedOneToAnotherApp() throws Exception {
        ExpandableListView list = open(1, -1);
        // The sites have arrived once the loading view is gone.
        Host.waitFor("the sites", () -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        Host.settle(100);
        // harbor's four 30-minute parts of a 112-minute film, open; then lantern, closed
        assertEquals(List.of("harbor", "Part 1", "Part 2", "Part 3", "Part 4", "lantern"), rows(list));

        // Clicking the third row, Part 2, is expected to hand harbor's file 1.mp4 to another app.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://videos.example/media/1/0/harbor/1.mp4"), view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void aFailedLookupShowsTheErrorAndRetryAsksAgain() throws Exception {
        open(8, 7);  // a lost episode: no sites
        View loading = activity.findViewById(R.id.loading_view);
        View error = activity.findViewById(R.id.loading_error);
        Host.waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.getVisibility());
        // Retry switches back to loading at once, before any answer, and the same missing episode
        // then fails again.
        activity.findViewById(R.id.loading_error_btn).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        Host.waitFor("the error again", () -> error.getVisibility() == View.VISIBLE);
    }
}
