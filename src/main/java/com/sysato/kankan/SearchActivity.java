/*
 * The search screen lists videos either for a category or for a typed keyword, taking data from
 * ContentCache and showing it through a SearchResultAdapter. handleMessage reacts to message
 * codes: it refreshes the list on 1, shows loaded results on 20, marks a failed load on 21 and
 * sets the input text on 40. Typed searches go through submitSearch, which hides the keyboard,
 * loads results and stores the keyword, and setupHistoryDropdown shows up to ten stored keywords
 * under the input. The adapter is handed over across configuration changes by
 * onRetainNonConfigurationInstance and taken back in onCreate, where the receiver is also
 * registered until onDestroy.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Search screen with two modes. A category is active when adapter.category >= 0, and that
 * takes priority over adapter.keyword. Otherwise keyword mode applies.
 */
public class SearchActivity extends BaseActivity{
	
	 private static final String TAG = SearchActivity.class.getCanonicalName();
	 
	 static int listHeight = 0;
	 static int rowHeight = 0;
	 static int visibleRows = 6;
	 static ArrayList emptyResults = new ArrayList();
	 /**
	  * Static, so the last keyword list loaded is shared by every instance of this screen.
	  */
	 private static String historyWords[];
	 private ArrayAdapter historyAdapter;

	 private BroadcastReceiver searchReceiver;
	 private android.view.View.OnClickListener clearListener;
	 private android.view.View.OnClickListener searchListener;
	 private android.widget.AdapterView.OnItemClickListener itemClickListener;
	 private android.widget.AbsListView.OnScrollListener scrollListener;
	 private android.view.View.OnCreateContextMenuListener contextMenuListener;
	 private android.view.View.OnClickListener adapterPlayClickListener;
	 private android.view.View.OnClickListener adapterRetryClickListener;
	 private TextView resultText;
	 AutoCompleteTextView searchInput;
	 ImageView clearButton;
	 Button searchButton;
	 ListView resultList;
	 /**
	  * Holds the mode (category or keyword), the loaded videos and count, the scroll state and the
	  * selected video used by the context menu.
	  */
	 SearchResultAdapter adapter;
	 ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
	public SearchActivity() {
		// The receiver and listeners are created once per instance, each bound to this activity,
		// before onCreate attaches them.
		searchReceiver = new SearchReceiver(this);
		clearListener = new SearchClearClickListener(this);
		searchListener = new SearchClickListener(this);
		itemClickListener = new SearchResultItemClickListener(this);
		scrollListener = new SearchScrollListener(this);
		contextMenuListener = new SearchContextMenuListener(this);
		adapterPlayClickListener = new SearchItemClickListener(this);
		adapterRetryClickListener = new SearchLoadRetryClickListener(this);
        layoutListener = new SearchLayoutListener(this);
	}
	
	 /**
	  * A null keyword does nothing. Setting category to -1 switches the adapter to keyword
	  * mode before loading.
	  */
	 private void searchFor(String keyword)
	    {
	        if(keyword != null){
	            // When the adapter does not exist yet, the keyword is dropped rather than stored.
	            if(adapter != null){
	                adapter.category = -1;
	                adapter.keyword = keyword;
	                refreshResults();
	            }
	            return;
	        }
	    }
	 
	 private void showLoadedResults(boolean success)
	    {
	        if(success){
	            ArrayList videos = null;
	            int count = 0;
	            // Category is checked first, then keyword; with neither set, videos stays null and
	            // count stays 0, so the list is left alone and the text reports 0 results.
	            if(adapter.category >= 0){
	                videos = ContentCache.getCategoryVideos(this, adapter.category);
	                count = ContentCache.getCategoryVideoCount(adapter.category);
	            }else if(adapter.keyword != null){
	                videos = ContentCache.getSearchVideos(this, adapter.keyword);
	                count = ContentCache.getSearchCount(adapter.keyword);
	            }
	            if(videos != null){
	                adapter.setVideos(videos, count);
	            }
	            // A negative count means the total is not known yet, so the searching text is
	            // shown; a count of 25 shows the result-number string filled with 25.
	            if(count < 0){
	                resultText.setText(R.string.searching_videos);
	            }else{
	                resultText.setText(getResources().getString(R.string.search_result_number,new Object[]{Integer.valueOf(count)}));
	            }
	        }else{
	            // On failure only the adapter state changes, to 2, and the videos and text are
	            // left as they were.
	            adapter.setState(2);
	        }
	    }
	 
	 // 隐藏输入法并按输入框中的关键字搜索
	 static void submitSearch(SearchActivity activity)
	    {
	        // Trimming means input of only spaces does nothing. For a non-empty word the steps run
	        // in order: hide the keyboard, load results, save the keyword with the current time,
	        // send message 41 and insert a record.
	        String keyword = activity.searchInput.getText().toString().trim();
	        if(keyword != null && keyword.length() > 0){
	            ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
	            activity.searchFor(keyword);
	            UserDataStore.saveSearchKeyword(activity, keyword, System.currentTimeMillis());
	            activity.eventHelper.sendEmptyMessage(41);
	            UserDataStore.insertRecord(activity, 4, 0L);
	        }
	    }
	 
	 static void clearSearchInput(SearchActivity activity)
	    {
	        // Message 40 without obj makes handleMessage set the input to an empty string.
	        activity.eventHelper.sendEmptyMessage(40);
	    }
	 
	 /**
	  * Puts the adapter into state 1 and asks again: a failed category is fetched anew, a keyword
	  * gets its next page.
	  */
	 static void retryLoad(SearchActivity activity)
	    {
	        activity.adapter.setState(1);
	        // Category takes priority as elsewhere in the class; with neither mode set, only the
	        // state changes.
	        if(activity.adapter.category >= 0){
	            ContentCache.getCategoryVideos(activity, activity.adapter.category);
	        }else if(activity.adapter.keyword != null){
	            ContentCache.preloadSearchVideos(activity, activity.adapter.keyword);
	        }
	    }
	 
	 /**
	  * A category comes whole in one reply (categories/<n> takes no page), so it is fetched again
	  * only once its cache has been emptied; keyword mode asks for the next page.
	  */
	 static void loadMoreResults(SearchActivity activity)
	    {
	        if(activity.adapter.category >= 0 && ContentCache.getCategoryVideoCount(activity.adapter.category) >= 0)
	            return;
	        // In keyword mode, or in category mode once the count is negative again, the adapter
	        // goes to state 1 and a new request is made.
	        activity.adapter.setState(1);
	        if(activity.adapter.category >= 0){
	            ContentCache.getCategoryVideos(activity, activity.adapter.category);
	        }else if(activity.adapter.keyword != null){
	            ContentCache.preloadSearchVideos(activity, activity.adapter.keyword);
	        }
	    }
	
	 /**
	  * Unlike showLoadedResults(true), this scrolls back to the top when new data is set.
	  */
	 private void refreshResults()
	    {
	        ArrayList videos = null;
	        int count = 0;
	        if(adapter.category >= 0){
	            videos = ContentCache.getCategoryVideos(this, adapter.category);
	            count = ContentCache.getCategoryVideoCount(adapter.category);
	        }else if(adapter.keyword != null){
	            videos = ContentCache.getSearchVideos(this, adapter.keyword);
	            count = ContentCache.getSearchCount(adapter.keyword);
	        }
	        // setSelection(0) runs only when a list came back; when videos is null the list and
	        // its position are kept, but the text is still updated.
	        if(videos != null){
	            adapter.setVideos(videos, count);
	            resultList.setSelection(0);
	        }
	        if(count < 0){
	            resultText.setText(R.string.searching_videos);
	        }else{
	            resultText.setText(getResources().getString(R.string.search_result_number,new Object[]{Integer.valueOf(count)}));
	        }
	    }
	 /**
	  * 消息处理器
	  */
	 protected final void handleMessage(Message message){
	        switch(message.what)
	        {
	        default:
	            return;

	        case 1: // '\001'
	            if(adapter != null){
	                // An idle scrollState refreshes the list now. Otherwise only refreshPending is set and
	                // the refresh waits.
	                if(adapter.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
	                    adapter.notifyDataSetChanged();
	                else
	                    adapter.refreshPending = true;
	            }
	            return;

	        // 20 and 21 report the end of a load, success and failure, and both go through
	        // showLoadedResults.
	        case 20: // '\024'
	            showLoadedResults(true);
	            return;

	        case 21: // '\025'
	            showLoadedResults(false);
	            return;

	        case 40: // '('
	            String word;
	            // A message without obj, as sent by clearSearchInput and by onCreate in category
	            // mode, clears the input.
	            word = (String)message.obj;
	            if(word == null)
	                word = "";
	            searchInput.setText(word);
	            return;
	        }
	    }

	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
			switch(keyEvent.getKeyCode())
			{
			// Back closes this screen on key-down instead of showing an exit prompt.
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	 protected final void setupHistoryDropdown()
	    {
	        // Only the first ten keywords, in the order getRecentKeywords returns them, are
	        // offered; historyWords itself keeps the whole list.
	        historyWords = UserDataStore.getRecentKeywords(this);
	        if(historyWords.length > 10){
	            String shown[] = new String[10];
	            for(int i = 0; i < 10; i++)
	                shown[i] = historyWords[i];

	            historyAdapter = new ArrayAdapter(this, R.layout.search_history_list_item, shown);
	        }else{
	            historyAdapter = new ArrayAdapter(this, R.layout.search_history_list_item, historyWords);
	        }
	        searchInput.setAdapter(historyAdapter);
	        searchInput.setDropDownBackgroundResource(R.drawable.dialog_bg); 
	        searchInput.setDropDownVerticalOffset(2);
	        // The width is matched to the input only when the popup is not already open, so an
	        // open dropdown keeps its size.
	        if(!searchInput.isPopupShowing())
	            searchInput.setDropDownWidth(searchInput.getWidth());
	        searchInput.showDropDown();
	        ListView listView = null;
	        // 通过反射取下拉列表以设置分隔线
	        try{
	            // The dropdown list is a private field, tried first through the ListPopupWindow
	            // held in mPopup, then through mDropDownList if that gave nothing; every lookup
	            // failure, including a class that cannot load, is ignored and leaves the default
	            // divider.
	            Field popupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
	            popupField.setAccessible(true);
	            ListPopupWindow popup = (ListPopupWindow)popupField.get(searchInput);
	            listView = popup.getListView();
	        }catch(NoSuchFieldException e) { }
	        catch(IllegalArgumentException e) { }
	        catch(IllegalAccessException e) { }
	        catch(NoClassDefFoundError e) { }
	        
            if(listView == null)
                try{
                    Field field = AutoCompleteTextView.class.getDeclaredField("mDropDownList");
                    field.setAccessible(true);
                    listView = (ListView)field.get(searchInput);
                }catch(NoSuchFieldException e) { }
                catch(IllegalArgumentException e) { }
                catch(IllegalAccessException e) { }
                catch(NoClassDefFoundError e) { }
        // The 1-pixel divider and its drawable are applied only when one of the lookups found the
        // list.
        if(listView != null){
        	  listView.setDividerHeight(1);
              listView.setDivider(getResources().getDrawable(R.drawable.dialog_divide_bg));
        }
	       
	    }
	/**
	 * Menu ids: 1 opens the video, 2 adds it to favourites and 3 removes it. Returns false when no
	 * video is selected.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		 boolean handled = true;
		// Without an adapter or a selected video, every item returns false, even ids the
		// superclass might handle.
		if(adapter != null && adapter.selectedVideo != null){
			switch(item.getItemId()){
			case 1:
				VideoUtils.openPlayerDefault(this, adapter.selectedVideo);
				break;
			case 2:
				// Adding also clears the deleted mark and removing sets it, so the favourite and
				// deleted flags change together.
				VideoDbHelper.setFavourite(this, adapter.selectedVideo, true);
				VideoDbHelper.markUndeleted(this, adapter.selectedVideo);
				Toast.makeText(this, R.string.favorite_add_one, Toast.LENGTH_SHORT).show();
				break;
			
			case 3:
				VideoDbHelper.unfavourite(this,adapter.selectedVideo);
				VideoDbHelper.markDeleted(this, adapter.selectedVideo);
				Toast.makeText(this, R.string.favorite_del_one, Toast.LENGTH_SHORT).show();
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		}else{
			handled = false;
		}
		return handled;
	}
    
	protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // A category of -1 and a null searchword mean the intent asked for neither mode.
        int category = -1;
        String searchword = null;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
        filter.addAction("com.sysato.kankan.intent.action.get_category_finish");
        filter.addAction("com.sysato.kankan.intent.action.get_app_finish");
        filter.addAction("com.sysato.kankan.intent.action.get_video_cache");
        registerReceiver(searchReceiver, filter);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            category = extras.getInt("show_category", -1);
            searchword = extras.getString("search_word");
        
        }
        // The layout is set before any of the findViewById calls below.
        setContentView(R.layout.activity_search);
        findViewById(R.id.btn_return).setOnClickListener(new FinishClickListener(this));
        searchButton = (Button)findViewById(R.id.search_btn);
        searchButton.setOnClickListener(searchListener);
        clearButton  = (ImageView)findViewById(R.id.clear_search);
        clearButton.setOnClickListener(clearListener);
        searchInput = (AutoCompleteTextView)findViewById(R.id.search_text);
        // Suggestions appear after one typed character.
        searchInput.setThreshold(1);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.setOnClickListener(new SearchHistoryClickListener(this));
        searchInput.addTextChangedListener(new ClearButtonTextWatcher(this));
        searchInput.setOnItemClickListener(new SuggestionItemClickListener(this));
        resultText =(TextView)findViewById(R.id.search_result_text);
        resultList = (ListView)findViewById(R.id.search_result_list);
        resultList.setOnItemClickListener(itemClickListener);
        resultList.setOnCreateContextMenuListener(contextMenuListener);
        resultList.setOnScrollListener(scrollListener);
        resultList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // After a configuration change, the old adapter comes back with its data and gets this
        // instance's listeners; the early return keeps the intent's category or search word from
        // being applied a second time.
        adapter = (SearchResultAdapter)getLastNonConfigurationInstance();
        if(adapter != null){
            adapter.setClickListeners(adapterPlayClickListener, adapterRetryClickListener);
            resultList.setAdapter(adapter);
            resultText.setText(getResources().getString(R.string.search_result_number,new Object[]{Integer.valueOf(adapter.totalCount)}));
            return;
        }
        adapter = new SearchResultAdapter(getApplication());
        adapter.setClickListeners(adapterPlayClickListener, adapterRetryClickListener);
        resultList.setAdapter(adapter);
        // A category from the intent wins over a search word: it clears the keyword, shows the
        // category and empties the input through message 40.
        if(category != -1){
        	if(adapter != null){
                this.adapter.category = category;
                this.adapter.keyword = null;
               refreshResults();
        	}
            eventHelper.sendEmptyMessage(40);
        }else if(searchword != null){
            searchInput.setText(searchword);
            searchFor(searchword);
            UserDataStore.saveSearchKeyword(this, searchword, System.currentTimeMillis());
            eventHelper.sendEmptyMessage(41);
        }
	    return ;
	}
	
	
	protected void onDestroy() {
		// The list lets go of the adapter, which onRetainNonConfigurationInstance may pass to the
		// next instance, before the receiver is dropped; an IllegalArgumentException for a
		// receiver that is not registered is ignored.
		resultList.setAdapter(null);
        try{
        	unregisterReceiver(searchReceiver);
        }catch(IllegalArgumentException e) { }
        
        super.onDestroy();
	}
	
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * The returned adapter is what getLastNonConfigurationInstance gives back to the next
	 * instance's onCreate.
	 */
	public Object onRetainNonConfigurationInstance() {
		return adapter;
	}
}
