/*
 * Shows the search square screen, with a search box and keyword-history dropdown above a
 * scrollable area that holds an AdGroupView built from the shared static appResult. onCreate
 * registers a broadcast receiver for two actions and wires the search widgets to small listener
 * classes that each take this activity. When appResult is already set, it sends message 44 to
 * build the view at once; otherwise it starts loading through AppResultStore. handleMessage
 * switches on message codes to reload images, show the loaded data or the error panel, or set the
 * search text. doSearch and clearSearchText are static and take the activity as a parameter, so
 * the listener classes can call them.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ScrollView;

import com.sysato.kankan.service.types.AppResult;
import com.sysato.kankan.util.AppResultStore;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.view.AdClickListener;
import com.sysato.kankan.view.AdGroupView;
import com.sysato.yingshi.R;

import java.lang.reflect.Field;

/**
 * 专区导航主界面
 * 
 */
public class SquareActivity extends MainActivity {
    /** 类名 */
    private static final String className = SquareActivity.class.getCanonicalName();
    /**
     * Static, so once set it is shared by every instance and outlives this activity; a later
     * onCreate then skips loading and shows the data straight away through message 44.
     */
    static AppResult appResult;

    /**
     * Static and rebuilt on each setupHistoryDropdown call; it holds the full keyword list, while
     * the adapter gets at most the first ten entries.
     */
    private static String[] searchHistory = null;
    private static ArrayAdapter<String> historyAdapter;

    // 搜索界面的组件	
    LinearLayout loadingView;
    LinearLayout loadErrorView;
    // 搜索界面的组件
    private Button retryButton;
    ImageView clearSearchButton;
    Button searchButton;
    AutoCompleteTextView searchText;
    private ScrollView searchTipsView;
    private AdGroupView adGroupView;
    /**
     * Built in the field initializer so it exists before onCreate registers it; onDestroy
     * unregisters the same instance.
     */
    private BroadcastReceiver appFinishReceiver = new SquareReceiver(this);

    /** 点击事件的监听者,清除输入 */
    private View.OnClickListener clearSearchListener = new SquareClearClickListener(this);

    /** 搜索专区内广告条目的点击事件监听者 */
    private AdClickListener adGroupListener = new AppInfoClickListener(this);

    /** 获取到搜索框中用户输入的之后的点击事件监听者 */
    private View.OnClickListener searchButtonListener = new SearchSubmitClickListener(this);

    private View.OnClickListener retryListener = new SquareRetryClickListener(this);

    /*-------------------------------------------------------------------------- 页面生命周期 函数区 -------------------------------------------------------------------------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter takes two actions, and the matching unregister is in onDestroy.
        IntentFilter appFinishFilter = new IntentFilter();
        appFinishFilter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
        appFinishFilter.addAction("com.sysato.kankan.intent.action.get_app_finish");
        registerReceiver(appFinishReceiver, appFinishFilter);
        setContentView(R.layout.activity_square);
        this.setupDock(3);

        // 获取搜索框输入后提交关键字的 按钮 和 清除输入的图标
        searchButton = (Button) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(searchButtonListener);

        clearSearchButton = (ImageView) findViewById(R.id.clear_search);
        clearSearchButton.setOnClickListener(clearSearchListener);

        // 获取搜索框，并添加 文本编辑事件监听者和EditText点击事件的监听者

        searchText = (AutoCompleteTextView) findViewById(R.id.search_text);
        // A threshold of 1 lets the dropdown filter after a single typed character instead of the
        // default two.
        searchText.setThreshold(1);
        searchText.setOnEditorActionListener(new SquareEditorActionListener(this));// EditText的文本编辑事件的监听者	
        searchText.setOnClickListener(new SquareHistoryClickListener(this));
        searchText.addTextChangedListener(new SearchTextWatcher(this));
        searchText.setOnItemClickListener(new SquareItemClickListener(this));

        // 获取搜索专区所在的视图，即 一个滚动视图，同时也包括 搜索专区的 加载显示和加载失败显示
        searchTipsView = (ScrollView) findViewById(R.id.search_tips);
        loadingView = (LinearLayout) findViewById(R.id.app_roading);
        loadErrorView = (LinearLayout) findViewById(R.id.loading_error);
        retryButton = (Button) findViewById(R.id.loading_error_btn);
        retryButton.setOnClickListener(retryListener);
        // Because appResult is static, it is already filled on return visits, and message 44
        // builds the ad view without a new load.
        if (appResult == null) {
            // 开始加载数据
            AppResultStore.startLoadAppResult(SquareActivity.this);
        } else {
            eventHelper.sendEmptyMessage(44);
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is swallowed so destruction always reaches super.onDestroy.
        try {
            unregisterReceiver(appFinishReceiver);
        } catch (IllegalArgumentException e) {
            // 未注册时忽略
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** 隐藏软键盘并以搜索框中的关键字打开搜索页面 */
    static void doSearch(SquareActivity activity) {
        // trim() never returns null, so the length test is what skips blank input: "  abc "
        // searches for "abc", while "   " does nothing.
        String word = activity.searchText.getText().toString().trim();
        if (word != null && word.length() > 0) {
            ((InputMethodManager) activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(activity.searchText.getWindowToken(), 0);
            Intent intent = new Intent(activity, SearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("search_word", word);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /** 清空搜索框 */
    static void clearSearchText(SquareActivity activity) {
        // Sends message 40 with no obj; handleMessage turns the null obj into an empty string,
        // which clears the box.
        activity.eventHelper.sendEmptyMessage(40);
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Code 1 reloads images only when the ad view exists, 44 shows the loaded data, 45 shows
        // the error panel, and 40 sets the search text; any other code is ignored.
        switch (msg.what) {
        case 1:
            if (adGroupView != null) {
                adGroupView.reloadImages();
            }
            break;
        case 44:
            // 数据加载完成，移除加载动画，显示数据			
            loadingView.setVisibility(View.GONE);
            // If appResult is still null, only the loading view is hidden and the scroll area
            // keeps its previous content.
            if (appResult != null) {
                this.adGroupView = new AdGroupView(this, appResult);
                //为 搜索专区内的广告条目设置监听者
                this.adGroupView.setListener(this.adGroupListener);

                // 重置整个滚动布局，添加组件
                this.searchTipsView.removeAllViews();
                // A ScrollView accepts only one direct child, so the removeAllViews just above is
                // required; without it, a second message 44 would throw when adding the new
                // AdGroupView.
                this.searchTipsView.addView(this.adGroupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                this.searchTipsView.requestLayout();
            }
            break;
        case 45:
            // 数据加载失败，显示加载失败
            loadingView.setVisibility(View.GONE);
            loadErrorView.setVisibility(View.VISIBLE);
            break;
        case 40:
            // 设置搜索框文字，无内容时清空
            String word = (String) msg.obj;

            if (word == null) {
                word = "";
            }
            searchText.setText(word);
            break;
        default:
            break;
        }
    }

    /**
     * Loads recent keywords, caps the list at ten for the adapter, and shows the dropdown. It then
     * reaches into the popup's private ListView by reflection to set its divider.
     */
    protected final void setupHistoryDropdown() {
        searchHistory = UserDataStore.getRecentKeywords(this);
        // For example, 15 stored keywords give an adapter over the first 10 in stored order; 10 or
        // fewer are used as they are.
        if (searchHistory.length > 10) {
            String[] newArray = new String[10];
            System.arraycopy(searchHistory, 0, newArray, 0, 10);
            historyAdapter = new ArrayAdapter<String>(this, R.layout.search_history_list_item, newArray);
        } else {
            historyAdapter = new ArrayAdapter<String>(this, R.layout.search_history_list_item, searchHistory);
        }
        searchText.setAdapter(historyAdapter);
        //设置下拉列表背景
        this.searchText.setDropDownBackgroundResource(R.drawable.dialog_bg);

        // 设置下拉列表位置与 编辑框之间的距离
        this.searchText.setDropDownVerticalOffset(2);
        // 设置下拉列表（弹出列表）的宽度             
        if (!this.searchText.isPopupShowing()) {
            // The width is set only while the popup is closed, matching it to the current width of
            // the search box.
            this.searchText.setDropDownWidth(this.searchText.getWidth());
        }
        // 显示下拉菜单 
        this.searchText.showDropDown();
        ListView listView = null;
        try {
            // Reads a private popup field of AutoCompleteTextView; if that field is absent or not
            // accessible, the error is swallowed and listView stays null.
            Field field = AutoCompleteTextView.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow popup = (ListPopupWindow) field.get(this.searchText);
            listView = popup.getListView();
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (NoClassDefFoundError e) {
        }
        // A second attempt goes through a different private field that holds the ListView
        // directly; failures again leave listView null.
        if (listView == null) // try alternative
        {
            try {
                Field field = AutoCompleteTextView.class.getDeclaredField("mDropDownList");
                field.setAccessible(true);
                listView = (ListView) field.get(this.searchText);

            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (NoClassDefFoundError e) {
            }
        }
        // When neither field could be read, the divider is left as it is and the dropdown still
        // shows.
        if (listView != null) {
            listView.setDividerHeight(1);
            listView.setDivider(this.getResources().getDrawable(R.drawable.dialog_divide_bg));
        }
    }
}
