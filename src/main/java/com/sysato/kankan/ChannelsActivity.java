package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.CoverFlowOpenGL;
import com.sysato.kankan.view.QxRatingBar;
import com.sysato.yingshi.R;

import java.util.ArrayList;

/**
 * Video channel browser with multiple views.
 */
public class ChannelsActivity extends MainActivity {
    private static final String TAG = ChannelsActivity.class.getCanonicalName();

    static int listHeight = 0;

    static int rowHeight = 0;

    private static int savedFirstPosition = -1;

    private static int savedFirstTop = -1;

    static ArrayList recentVideos = new ArrayList();

    static int minRowCount = 6;

    CoverFlowOpenGL coverFlowView;

    GridView videoGridView;

    ListView videoListView;

    VideoListAdapterBase currentAdapter;

    Button[] categoryButtons;

    Button[] orderButtons;

    ImageView displayModeButton;

    TextView filterButton;

    FilterList.FilterItem[] yearFilterItems;

    FilterList.FilterItem[] areaFilterItems;

    FilterList.FilterItem[] tagFilterItems;

    View galleryInfo;

    int categoryIndex;

    int orderIndex;

    int gridSpacing;

    static int filterYearIndex;

    static int filterAreaIndex;

    static int filterTagIndex;

    static String filterYear;

    static String filterArea;

    static int filterTagId = -1;

    private View galleryContainer;

    private View infoBar;

    private TextView infoTitle;

    private TextView infoType;

    private QxRatingBar infoRatingBar;

    private TextView infoRateText;

    private View infoLoading;

    private View infoError;

    private BroadcastReceiver receiver = new ChannelsReceiver(this);

    private AbsListView.OnScrollListener scrollListener = new ChannelsScrollListener(this);

    private View.OnClickListener tabClickListener = new ChannelsTabClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ChannelsItemClickListener(this);

    private View.OnCreateContextMenuListener contextMenuListener = new ChannelsContextMenuListener(this);

    View.OnClickListener playClickListener = new ChannelsPlayClickListener(this);

    View.OnClickListener loadMoreListener = new ChannelsLoadMoreListener(this);

    private View.OnClickListener displayModeListener = new ChannelsDisplayModeClickListener(this);

    private View.OnClickListener filterClickListener = new ChannelsToggleClickListener(this);

    private View.OnClickListener retryClickListener = new ChannelsRetryClickListener(this);

    private View.OnClickListener infoClickListener = new ChannelsInfoClickListener(this);

    private View.OnLongClickListener infoLongClickListener = new ChannelsLongClickListener(this);

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ChannelsLayoutListener(this);

    // 0 = list, 1 = grid, 2 = cover flow
    static int getDisplayMode(VideoListAdapterBase adapter) {
        // Maps the adapter's class to a display-mode number: list 0, grid 1, anything else (the
        // cover adapter) 2. These numbers differ from the AppSettings toplist style values, which
        // are cover 0, grid 1, list 2.
        return adapter instanceof ChannelListAdapter ? 0 : adapter instanceof ChannelsGridAdapter ? 1 : 2;
    }

    /**
     * When filter lists are not loaded yet, the popup is opened with the loading view instead of
     * the filter lists.
     */
    static void toggleFilter(ChannelsActivity activity, View view) {
        activity.toggleFilterPopup(view, !activity.hasFilterItems());
    }

    /**
     * Set the adapter to loading (view mode 1) before the request, so the cover info bar shows the
     * loading state until message 20 or 21 arrives.
     */
    static void loadVideos(ChannelsActivity activity) {
        activity.currentAdapter.setViewMode(1);
        ContentCache.preloadVideos(activity, activity.categoryIndex, activity.orderIndex, filterTagId,
                filterYear, filterArea);
    }

    /**
     * Runs when a mode's entry animation is shown. It clears that view's animation and re-enables
     * the mode button. Cover flow also reveals its info strip only at this point.
     */
    static void onDisplayModeShown(ChannelsActivity activity, int mode) {
        switch (mode) {
            case 0: {
                activity.videoListView.setAnimation(null);
                activity.displayModeButton.setEnabled(true);
                break;
            }
            case 1: {
                activity.videoGridView.setAnimation(null);
                activity.displayModeButton.setEnabled(true);
                break;
            }
            case 2: {
                activity.galleryInfo.setVisibility(View.VISIBLE);
                activity.coverFlowView.setAnimation(null);
                activity.displayModeButton.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Always returns null after clearing the activity's popup reference.
     */
    static ChannelsFilterPopup clearFilterPopup(ChannelsActivity activity) {
        activity.filterPopup = null;
        return null;
    }

    // switches from the given mode to the next one: list -> grid -> cover flow -> list
    static void switchDisplayMode(ChannelsActivity activity, int mode) {
        switch (mode) {
            case 0: {
                activity.displayModeButton.setImageResource(R.drawable.display_mode_cover);
                UserDataStore.insertRecordWithParam1(activity, 11, 1L, 1L);
                activity.hideDisplayMode(0);
                activity.showDisplayMode(1);
                break;
            }
            case 1: {
                activity.displayModeButton.setImageResource(R.drawable.display_mode_list);
                UserDataStore.insertRecordWithParam1(activity, 11, 1L, 0L);
                activity.hideDisplayMode(1);
                activity.showDisplayMode(2);
                break;
            }
            case 2: {
                activity.displayModeButton.setImageResource(R.drawable.display_mode_grid);
                UserDataStore.insertRecordWithParam1(activity, 11, 1L, 2L);
                // Hide the info strip before leaving cover flow. It is made visible again only by
                // onDisplayModeShown(…, 2) once a later cover animation is shown.
                activity.galleryInfo.setVisibility(View.INVISIBLE);
                activity.hideDisplayMode(2);
                activity.showDisplayMode(0);
                break;
            }
        }
    }

    /**
     * Index 0 is the "all" row in every filter list.
     */
    static void resetFilters() {
        filterTagId = -1;
        filterYear = null;
        filterArea = null;
        filterTagIndex = 0;
        filterYearIndex = 0;
        filterAreaIndex = 0;
    }

    static void resetVideoInfo(ChannelsActivity activity) {
        activity.showVideoInfo(0);
    }

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                if (currentAdapter != null) {
                    currentAdapter.notifyIfShown();
                }
                break;
            }
            case 20: {
                handleVideoResult(true);
                break;
            }
            case 21: {
                handleVideoResult(false);
                break;
            }
            case 22: {
                handleFilterResult(true);
                break;
            }
            case 23: {
                handleFilterResult(false);
                break;
            }
            case 24: {
                showVideoInfo(msg.arg1);
                break;
            }
        }
    }

    /**
     * On success, re-read the cached videos and total count, then refresh the info bar for the
     * current page. On failure, view mode 2 makes the info bar show the error state.
     */
    private void handleVideoResult(boolean success) {
        if (success) {
            ArrayList videos = ContentCache.getVideos(this, categoryIndex, orderIndex, filterTagId,
                    filterYear, filterArea);

            currentAdapter.setItems(videos,
                    ContentCache.getVideoCount(categoryIndex, orderIndex, filterTagId, filterYear,
                            filterArea));

            showVideoInfo(currentAdapter.pageNumber);
        } else {
            currentAdapter.setViewMode(2);
        }
    }

    View filterLoadingView;

    ChannelsFilterPopup filterPopup;

    /**
     * Both helpers create filterPopup only when it is null, so an existing popup is reused as it
     * is. Either way filterPopup is non-null before showBelowAnchor is called.
     */
    private void toggleFilterPopup(View v, boolean loading) {
        if (loading) {
            showFilterLoading(v);
        } else {
            showFilterPopup(v);
        }

        filterButton.setText(R.string.filter_cancel);
        filterPopup.showBelowAnchor();
    }

    private void createFilterPopup(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);

        // Anchor rectangle in window coordinates, covering the view's own bounds.
        Rect anchor = new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());

        filterPopup = new ChannelsFilterPopup(ChannelsActivity.this, this, v, anchor);
        v.setTag(R.id.TAG_PREVIEW, filterPopup);
    }

    private void handleFilterResult(boolean success) {
        // Read only on success: on a failure the empty cache would start the next request, whose
        // failure comes back here, over and over.
        FilterList.FilterItem[][] filterItems = success ? ContentCache.getFilters(this, categoryIndex) : null;
        boolean closing = false;

        // If the popup is already showing, in practice with the loading view, it is dismissed and
        // nulled so toggleFilterPopup builds a new one holding the filter lists.
        if (success && (filterItems != null)) {
            yearFilterItems = filterItems[0];
            areaFilterItems = filterItems[1];
            tagFilterItems = filterItems[2];
            closing = (filterPopup != null) && filterPopup.isShowing();

            if (closing) {
                filterPopup.dismiss();
                filterPopup = null;
                toggleFilterPopup(filterButton, false);
            } else {
                showFilterPopup(filterButton);
            }
        } else {
            // On failure, switch the loading view from the spinner to the error view with its
            // retry button. filterLoadingView is null when the current popup holds filter lists,
            // so a popup of lists is left unchanged.
            showFilterLoading(filterButton);

            if (filterLoadingView != null) {
                filterLoadingView.findViewById(R.id.loading_view).setVisibility(View.GONE);
                filterLoadingView.findViewById(R.id.loading_error).setVisibility(View.VISIBLE);
                filterLoadingView.invalidate();
            }
        }
    }

    private void showFilterPopup(View v) {
        if (filterPopup == null) {
            createFilterPopup(v);

            // A popup of filter lists has no loading view, so the failure path in
            // handleFilterResult will not touch a stale one.
            filterLoadingView = null;

            // no year filter for category 3
            if (categoryIndex != 3) {
                filterPopup.addFilterView(createFilterView(0, new ChannelsYearFilterClickListener(this)));
            }

            // add area filter
            filterPopup.addFilterView(createFilterView(1, new ChannelsAreaFilterClickListener(this)));

            // add tag filter
            filterPopup.addFilterView(createFilterView(2, new ChannelsTagFilterClickListener(this)));
        }
    }

    private void showFilterLoading(View v) {
        if (filterPopup == null) {
            createFilterPopup(v);

            filterLoadingView = LayoutInflater.from(getApplication()).inflate(R.layout.filter_loading,
                    null, false);

            Button retryButton = (Button) filterLoadingView.findViewById(R.id.loading_error_btn);
            retryButton.setOnClickListener(retryClickListener);

            filterPopup.addFilterView(filterLoadingView);
        }
    }

    /**
     * Row 0 is always "all", and row i shows items[i - 1]. Each row's view id is its row index, so
     * a selected index of 0 means no filter. If items is null, the header is returned with an
     * empty list.
     */
    private View createFilterView(int kind, ChannelsSelectableClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        View view = inflater.inflate(R.layout.filter_list, null, false);
        TextView filterName = (TextView) view.findViewById(R.id.filter_name);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.filter_list);

        FilterList.FilterItem[] items = null;
        int selected = 0;

        switch (kind) {
            case 0: {
                filterName.setText(R.string.filter_year);
                items = yearFilterItems;
                selected = filterYearIndex;
                break;
            }
            case 1: {
                filterName.setText(R.string.filter_area);
                items = areaFilterItems;
                selected = filterAreaIndex;
                break;
            }
            case 2: {
                filterName.setText(R.string.filter_tag);
                items = tagFilterItems;
                selected = filterTagIndex;
                break;
            }
        }

        if (items != null) {
            TextView text;
            int len = items.length + 1;

            for (int i = 0; i < len; ++i) {
                View itemView = inflater.inflate(R.layout.filter_item, null, false);
                text = (TextView) itemView.findViewById(R.id.filter_item);

                if (i == 0) {
                    text.setText(R.string.filter_all);
                } else {
                    text.setText(items[i - 1].label);
                }

                // A stored index greater than items.length matches no row, so no row starts
                // selected.
                if (i == selected) {
                    text.setSelected(true);
                    clickListener.setSelectedView(text);
                }

                text.setId(i);
                text.setOnClickListener(clickListener);
                container.addView(itemView);
            }
        }

        return view;
    }

    final void showDisplayMode(int mode) {
        switch (mode) {
            case 2: {
                galleryContainer.setVisibility(View.VISIBLE);
                // The info strip stays hidden during the entrance animation and is shown again in
                // onDisplayModeShown.
                galleryInfo.setVisibility(View.INVISIBLE);
                coverFlowView.setVisibility(View.VISIBLE);
                // Each new adapter is built from the previous currentAdapter, and the stored style
                // uses the AppSettings numbering (cover 0), not the display-mode numbering.
                currentAdapter = new ChannelsCoverAdapter(this, currentAdapter);
                coverFlowView.setAdapter((ChannelsCoverAdapter) currentAdapter);
                coverFlowView.setCoverPadding(getResources().getDimensionPixelSize(
                        R.dimen.default_cover_padding));

                AppSettings.setToplistStyle(this, 0);

                Animation animation = new CenterScaleAnimation(this);
                animation.setAnimationListener(new ChannelsAnimationListener(this, 2));
                coverFlowView.startAnimation(animation);
                break;
            }

            case 0: {
                videoListView.setVisibility(View.VISIBLE);
                currentAdapter = new ChannelListAdapter(this, currentAdapter);
                videoListView.setAdapter(currentAdapter);

                AppSettings.setToplistStyle(this, 2);

                Animation animation = new CenterScaleAnimation(this);
                animation.setAnimationListener(new ChannelsAnimationListener(this, 0));
                videoListView.startAnimation(animation);
                break;
            }

            case 1: {
                videoGridView.setVisibility(View.VISIBLE);
                currentAdapter = new ChannelsGridAdapter(this, currentAdapter);
                videoGridView.setAdapter(currentAdapter);

                AppSettings.setToplistStyle(this, 1);

                Animation animation = new CenterScaleAnimation(this);
                animation.setAnimationListener(new ChannelsAnimationListener(this, 1));
                videoGridView.startAnimation(animation);
                break;
            }
        }
    }

    /**
     * Clearing the animation stops a pending entrance animation from running on a view that is now
     * GONE.
     */
    final void hideDisplayMode(int mode) {
        switch (mode) {
            case 2: {
                galleryContainer.setVisibility(View.GONE);
                coverFlowView.setVisibility(View.GONE);
                coverFlowView.setAnimation(null);
                break;
            }
            case 0: {
                videoListView.setVisibility(View.GONE);
                videoListView.setAnimation(null);
                break;
            }
            case 1: {
                videoGridView.setVisibility(View.GONE);
                videoGridView.setAnimation(null);
                break;
            }
        }
    }

    /**
     * Only acts in cover-flow mode. A null item at the position means no video there, and the
     * adapter's view mode then chooses between error (2), loading (1) and an empty-list message.
     */
    final void showVideoInfo(int position) {
        if ((currentAdapter != null) && (currentAdapter instanceof ChannelsCoverAdapter)) {
            currentAdapter.pageNumber = position;
            currentAdapter.currentVideo = (VideoInfo) currentAdapter.getItem(position);

            if ((currentAdapter.currentVideo != null)) {
                infoLoading.setVisibility(View.INVISIBLE);
                infoError.setVisibility(View.INVISIBLE);
                infoBar.setVisibility(View.VISIBLE);
                infoTitle.setVisibility(View.VISIBLE);
                infoTitle.setText(currentAdapter.currentVideo.title);
                infoType.setText(VideoUtils
                        .formatEpisodeCount(this, currentAdapter.currentVideo));
                infoRatingBar.setVisibility(View.VISIBLE);
                infoRateText.setVisibility(View.VISIBLE);
                VideoUtils.setRatingValue(infoRatingBar, infoRateText,
                        currentAdapter.currentVideo.avgScore);
            } else {
                // 2 = error, 1 = loading
                if (currentAdapter.viewMode == 2) {
                    infoBar.setVisibility(View.INVISIBLE);
                    infoLoading.setVisibility(View.INVISIBLE);
                    infoError.setVisibility(View.VISIBLE);
                } else if (currentAdapter.viewMode == 1) {
                    infoBar.setVisibility(View.INVISIBLE);
                    infoLoading.setVisibility(View.VISIBLE);
                    infoError.setVisibility(View.INVISIBLE);
                } else {
                    infoLoading.setVisibility(View.INVISIBLE);
                    infoError.setVisibility(View.INVISIBLE);
                    infoBar.setVisibility(View.VISIBLE);
                    infoTitle.setVisibility(View.INVISIBLE);
                    infoType.setText(R.string.no_video_list);
                    infoRatingBar.setVisibility(View.INVISIBLE);
                    infoRateText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * After new items are set, every mode scrolls back to the first item.
     */
    final void reloadVideoList() {
        ArrayList videos = ContentCache.getVideos(this, categoryIndex, orderIndex, filterTagId,
                filterYear, filterArea);

        currentAdapter.setItems(videos, ContentCache.getVideoCount(categoryIndex, orderIndex,
                filterTagId, filterYear, filterArea));

        if (currentAdapter instanceof ChannelListAdapter) {
            videoListView.setSelectionFromTop(0, 0);
        } else if (currentAdapter instanceof ChannelsGridAdapter) {
            videoGridView.setSelection(0);
        } else {
            coverFlowView.resetPosition();
        }
    }

    final void loadFilterItems() {
        FilterList.FilterItem[][] filterItems = ContentCache.getFilters(this, categoryIndex);

        if (filterItems != null) {
            yearFilterItems = filterItems[0];
            areaFilterItems = filterItems[1];
            tagFilterItems = filterItems[2];
        } else {
            yearFilterItems = null;
            areaFilterItems = null;
            tagFilterItems = null;
        }
    }

    final boolean hasFilterItems() {
        // Category 3 never gets a year filter (see showFilterPopup), so its year list is not
        // required.
        return (((categoryIndex == 3) || (yearFilterItems != null)) && (areaFilterItems != null)
        && (tagFilterItems != null));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Without a selected video the menu item is not handled. Ids 1–3 open the player, add a
        // favourite or remove one. Other ids go to the superclass.
        if ((currentAdapter == null) || (currentAdapter.currentVideo == null)) {
            return false;
        }

        boolean ret = true;

        switch (item.getItemId()) {
            case 1: {
                VideoUtils.openPlayerDefault(this, currentAdapter.currentVideo);
                break;
            }
            case 2: {
                // The favourite flag and the undeleted mark are set together. Removal below
                // mirrors this with unfavourite and markDeleted.
                VideoDbHelper.setFavourite(this, currentAdapter.currentVideo, true);
                VideoDbHelper.markUndeleted(this, currentAdapter.currentVideo);
                Toast.makeText(this, R.string.favorite_add_one, Toast.LENGTH_SHORT).show();
                break;
            }
            case 3: {
                VideoDbHelper.unfavourite(this, currentAdapter.currentVideo);
                VideoDbHelper.markDeleted(this, currentAdapter.currentVideo);
                Toast.makeText(this, R.string.favorite_del_one, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                ret = super.onContextItemSelected(item);
                break;
            }
        }

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
        filter.addAction("com.sysato.kankan.intent.action.get_video_cache");
        filter.addAction("com.sysato.kankan.intent.action.get_filter_cache");
        // The receiver is registered before any early return so onDestroy always has something to
        // unregister.
        registerReceiver(receiver, filter);

        final Bundle extras = getIntent().getExtras();
        int category = -1;
        int order = 0;

        if (extras != null) {
            category = extras.getInt("type", -1);

            // Only five category tabs exist (indexes 0..4). A larger type is turned into -1 so
            // that the saved settings are used instead of indexing past categoryButtons.
            if (category >= 5) {
                category = -1;
            }

            // The default of 3 fails the order < 3 test below. For example, an intent with type=2
            // and no "order" falls back to the saved category and order for both, not just the
            // order.
            order = extras.getInt("order", 3);
        }

        if (category >= 0 && order >= 0 && order < 3) {
            categoryIndex = category;
            AppSettings.setLastToplistCategory(this, category);

            orderIndex = order;
            // Because of the order < 3 check above, a value taken from the intent here is 0..2,
            // which selects orderButtons[1..3] further down.
            AppSettings.setLastToplistType(this, order);
        } else {
            categoryIndex = AppSettings.getLastToplistCategory(this);
            orderIndex = AppSettings.getLastToplistType(this);
        }

        AppSettings.setStartActivity(this, 1);

        setContentView(R.layout.activity_channels);
        setupDock(1);

        applyScreenOrientation();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.background_surface);
        SurfaceHolder holder = surfaceView.getHolder();

        holder.addCallback(new ChannelsSurfaceCallback(this));

        categoryButtons = new Button[5];
        categoryButtons[0] = ((Button) findViewById(R.id.movie));
        categoryButtons[0].setOnClickListener(tabClickListener);
        categoryButtons[1] = ((Button) findViewById(R.id.tv));
        categoryButtons[1].setOnClickListener(tabClickListener);
        categoryButtons[2] = ((Button) findViewById(R.id.cartoon));
        categoryButtons[2].setOnClickListener(tabClickListener);
        categoryButtons[3] = ((Button) findViewById(R.id.variety));
        categoryButtons[3].setOnClickListener(tabClickListener);
        categoryButtons[4] = ((Button) findViewById(R.id.sport));
        categoryButtons[4].setOnClickListener(tabClickListener);

        orderButtons = new Button[4];
        orderButtons[0] = ((Button) findViewById(R.id.default_order));
        orderButtons[0].setOnClickListener(tabClickListener);
        orderButtons[1] = ((Button) findViewById(R.id.top_play));
        orderButtons[1].setOnClickListener(tabClickListener);
        orderButtons[2] = ((Button) findViewById(R.id.top_rate));
        orderButtons[2].setOnClickListener(tabClickListener);
        orderButtons[3] = ((Button) findViewById(R.id.recent_add));
        orderButtons[3].setOnClickListener(tabClickListener);

        displayModeButton = ((ImageView) findViewById(R.id.display_mode_btn));
        displayModeButton.setOnClickListener(displayModeListener);

        filterButton = ((TextView) findViewById(R.id.filter_btn));
        filterButton.setOnClickListener(filterClickListener);

        categoryButtons[categoryIndex].setSelected(true);
        // orderButtons is offset by one from orderIndex, so orderIndex 0 selects orderButtons[1].
        // An orderIndex outside -1..2 would index past the four buttons.
        orderButtons[orderIndex + 1].setSelected(true);

        videoListView = ((ListView) findViewById(R.id.video_list_view));
        videoListView.setOnItemClickListener(itemClickListener);
        videoListView.setOnCreateContextMenuListener(contextMenuListener);
        videoListView.setOnScrollListener(scrollListener);
        videoListView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        galleryContainer = findViewById(R.id.gallery_container);
        coverFlowView = (CoverFlowOpenGL) findViewById(R.id.video_gallery_view);
        galleryInfo = findViewById(R.id.gallery_info);
        infoBar = findViewById(R.id.info_bar);
        infoBar.setOnClickListener(infoClickListener);
        infoBar.setOnLongClickListener(infoLongClickListener);
        infoBar.setOnCreateContextMenuListener(contextMenuListener);
        infoTitle = (TextView) findViewById(R.id.info_title);
        infoType = (TextView) findViewById(R.id.info_type);
        infoRatingBar = (QxRatingBar) findViewById(R.id.info_ratingBar);
        infoRateText = (TextView) findViewById(R.id.info_rate_text);
        infoLoading = findViewById(R.id.info_loading);
        infoError = findViewById(R.id.info_error);

        View child = findViewById(R.id.loading_error_btn);
        child.setOnClickListener(loadMoreListener);

        videoGridView = (GridView) findViewById(R.id.video_grid_view);
        videoGridView.setOnItemClickListener(itemClickListener);
        videoGridView.setOnCreateContextMenuListener(contextMenuListener);
        videoGridView.setOnScrollListener(scrollListener);

        int defaultWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Four columns in landscape and two otherwise.
        int columns = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 4 : 2;
        // One extra column's width is left over for spacing. For example, a 720 px width with 2
        // columns gives 720 / 3 = 240 px columns, and gridSpacing = 240 / 6 = 40 px.
        int width = defaultWidth / (columns + 1);
        videoGridView.setColumnWidth(width);
        videoGridView.setNumColumns(columns);

        gridSpacing = width / ((columns + 1) * 2);

        // The stored style chooses the initial view: 0 cover flow, 1 grid, anything else list. It
        // must match the values written in showDisplayMode.
        if (AppSettings.getToplistStyle(this) == 0) {
            displayModeButton.setImageResource(R.drawable.display_mode_list);
            videoListView.setVisibility(View.GONE);
            videoGridView.setVisibility(View.GONE);
            coverFlowView.setCoverPadding(getResources().getDimensionPixelSize(
                    R.dimen.default_cover_padding));
            currentAdapter = new ChannelsCoverAdapter(this, getApplication());
            coverFlowView.setAdapter((ChannelsCoverAdapter) currentAdapter);

            reloadVideoList();
        } else if (AppSettings.getToplistStyle(this) == 1) {
            displayModeButton.setImageResource(R.drawable.display_mode_cover);
            videoListView.setVisibility(View.GONE);
            galleryContainer.setVisibility(View.GONE);
            coverFlowView.setVisibility(View.GONE);
            videoGridView.setVisibility(View.VISIBLE);
            currentAdapter = new ChannelsGridAdapter(this, getApplication());
            videoGridView.setAdapter(currentAdapter);

            reloadVideoList();

            // The saved scroll position is static so it outlives this instance. It is cleared
            // after one use, so only the next creation restores it. Cover flow never restores it.
            if (savedFirstPosition >= 0) {
                videoGridView.setSelection(savedFirstPosition);
                savedFirstPosition = -1;
            }
        } else {
            displayModeButton.setImageResource(R.drawable.display_mode_grid);
            videoGridView.setVisibility(View.GONE);
            galleryContainer.setVisibility(View.GONE);
            coverFlowView.setVisibility(View.GONE);
            videoListView.setVisibility(View.VISIBLE);
            currentAdapter = new ChannelListAdapter(this, getApplication());
            videoListView.setAdapter(currentAdapter);

            reloadVideoList();

            if (savedFirstPosition >= 0) {
                videoListView.setSelectionFromTop(savedFirstPosition, savedFirstTop);
                savedFirstPosition = -1;
            }
        }

        loadFilterItems();
    }

    @Override
    public void onDestroy() {
        View child;

        // Store the first visible row and its top offset in static fields for the next instance.
        // If no child is laid out, savedFirstTop keeps its previous value.
        if (currentAdapter instanceof ChannelListAdapter) {
            savedFirstPosition = videoListView.getFirstVisiblePosition();
            child = videoListView.getChildAt(0);

            if (child != null) {
                savedFirstTop = child.getTop();
            }

            videoListView.setAdapter(null);
        } else if (currentAdapter instanceof ChannelsGridAdapter){
            savedFirstPosition = videoGridView.getFirstVisiblePosition();
            child = videoGridView.getChildAt(0);

            if (child != null) {
                savedFirstTop = child.getTop();
            }

            videoGridView.setAdapter(null);
        } else {
            coverFlowView.setAdapter(null);
        }

        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // that case is ignored to let super.onDestroy always run.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // eat error when overriding onDestroy
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
