package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.yingshi.R;

public class DoubanListActivity extends BaseActivity {
    private static final String TAG = DoubanListActivity.class.getCanonicalName();

    LayoutInflater inflater;

    DoubanListAdapter doubanAdapter;

    VideoInfo videoInfo = null;

    private BroadcastReceiver doubanReceiver = new DoubanBroadcastReceiver(this);

    private View.OnClickListener returnClickListener = new DoubanCloseListener(this);

    private AdapterView.OnItemClickListener doubanItemClickListener = new DoubanReviewClickListener(
            this);

    View.OnClickListener reviewClickListener = new DoubanLinkClickListener(this);

    /**
     * Code 1 refreshes rows when an image finishes caching. Code 80 delivers reviews that were
     * fetched after the activity opened.
     */
    @Override
    protected final void handleMessage(Message msg) {
        // A screen that finished for want of a video has no list to refresh.
        if (doubanAdapter == null) {
            return;
        }
        switch (msg.what) {
            case 1: {
                doubanAdapter.notifyDataSetChanged();
                break;
            }
            case 80: {
                DoubanListAdapter.setReviews(doubanAdapter, videoInfo.reviews);
                break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes on key down and consumes the event, so the up event never reaches the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    finish();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
        filter.addAction("com.sysato.kankan.intent.action.get_douban_reviews_finish");
        registerReceiver(doubanReceiver, filter);

        // A video kept across a configuration change avoids a second cache lookup. See
        // onRetainNonConfigurationInstance.
        videoInfo = (VideoInfo) getLastNonConfigurationInstance();

        if (videoInfo == null) {
            Bundle b = getIntent().getExtras();

            if (b != null) {
                videoInfo = ContentCache.getVideoInfo(b.getInt("video_id"));
            }

            // Without a video there is nothing to list, so the activity finishes before any layout
            // is set. The receiver was already registered, and onDestroy still unregisters it.
            if (videoInfo == null) {
                finish();
                return;
            }
        }

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.douban_list);

        doubanAdapter = new DoubanListAdapter(this);

        ListView listView = (ListView) findViewById(R.id.douban_list);
        listView.setAdapter(doubanAdapter);
        listView.setOnItemClickListener(doubanItemClickListener);

        Button child = (Button) findViewById(R.id.btn_return);
        child.setOnClickListener(returnClickListener);

        VideoInfo.DoubanReview reviews[] = videoInfo.reviews;

        // With no reviews yet, a detail task is started, and its result arrives later as message
        // 80.
        if (reviews == null) {
            TaskFactory.createDetailTask(this, videoInfo);
        } else {
            DoubanListAdapter.setReviews(doubanAdapter, reviews);
        }
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(doubanReceiver);
        } catch (IllegalArgumentException e) {
            // eat error when overriding onDestroy
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return videoInfo;
    }
}
