package com.sysato.kankan.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.yingshi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** The home-screen widget: a stack of the user's favourites, with their titles. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    @Test
    public void updateGivesTheStackAnAdapterOfTheFavourites() throws Exception {
        String[] titles = new String[2];
        for (int i = 0; i < 2; i++) {
            // as the detail screen's favourite button does
            VideoInfo video = ApiService.getInstance().getVideo(i + 1);
            VideoDbHelper.setFavourite(context, video, true);
            VideoDbHelper.markUndeleted(context, video);
            titles[i] = video.title;
        }
        // a cloud favourite whose video has no local row yet is left out
        VideoInfo unknown = new VideoInfo();
        unknown.id = 16;
        VideoDbHelper.markUndeleted(context, unknown);

        // the home screen's host adds the widget: the provider's update binds the stack
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
        RemoteViewsAdapter adapter = ReflectionHelpers.getField(
                shadowOf(manager).getViewFor(id).findViewById(R.id.stackview), "mRemoteViewsAdapter");
        Intent intent = adapter.getRemoteViewsServiceIntent();
        assertEquals(new ComponentName(context, VideoRemoteService.class), intent.getComponent());
        assertEquals(id, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // the service that the intent names gives one view a favourite
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(VideoRemoteService.class).onGetViewFactory(intent);
        factory.onCreate();
        assertEquals(1, factory.getViewTypeCount());
        assertEquals(2, factory.getCount());
        for (int i = 0; i < 2; i++) {
            TextView name = factory.getViewAt(i).apply(context, new FrameLayout(context))
                    .findViewById(R.id.widget_item_name);
            assertEquals(titles[i], name.getText().toString());
        }
    }
}
