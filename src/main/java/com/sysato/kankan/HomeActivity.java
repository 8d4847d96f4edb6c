package com.sysato.kankan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.UriRouter;
import com.sysato.kankan.view.LoadingDialog;
import com.sysato.yingshi.R;

/**
 * A home activity that shows the home collections in a pager.
 */
public class HomeActivity extends MainActivity
{
	private static final String TAG = HomeActivity.class.getCanonicalName();

	/** Height of the first page's list, and of one row, for CollectionAdapter.updateVisibleCount. */
	static int listHeight = 0;
	static int rowHeight = 0;
	
	TextView titleView;
	
	ViewPager pager;
	HomePagerAdapter pagerAdapter;
	int currentPageId;
	LinearLayout spotContainer;
	
	Collections collections;
	CollectionAdapter[] adapters;
	CollectionAdapter currentAdapter;
	CollectionAdapter emptyAdapter;
	boolean needsRefresh;
	int scrollState;
	static int visibleRowCount = 5;
	
	private BroadcastReceiver receiver = new HomeBroadcastReceiver(this);
	
	View.OnClickListener coverClickListener = new CollectionCoverClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new CollectionItemClickListener(this);
	View.OnClickListener playClickListener = new CollectionPlayClickListener(this);
	View.OnClickListener reloadClickListener = new HomeRetryClickListener(this);
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ListLayoutListener(this);
	
	/**
	 * Returns the parsed video id, or -1 for a null URL. An uncached video is not opened yet: the
	 * URL is stored in pendingSelection, its info is requested and the loading dialog shown;
	 * message 2 later opens it and message 3 drops it.
	 */
	static int openUrl(HomeActivity activity, String url)
	{
		int videoId;
		if(url == null)
		{
			videoId = -1;
		}
		else
		{
			videoId = UriRouter.parseVideoId(Uri.parse(url));
		}
		
		// request the video info first if it is not cached yet
		if(videoId >= 0 && ContentCache.getVideoInfo(videoId) == null)
		{
			activity.currentAdapter.pendingSelection = url;
			TaskFactory.createRecordTask(activity, videoId);
			activity.showDialogById(0);
		}
		else
		{
			UriRouter.openUri(activity, url);
		}
		return videoId;
	}
	
	/**
	 * Types -1 and 2 show the text as given. Type 0 parses it as an integer for the play_time
	 * format, so "90" fills the format with 90 and non-numeric text throws NumberFormatException.
	 * Any other type clears the view.
	 */
	static void setInfoText(Context context, int type, String text, TextView view)
	{
		switch(type)
		{
			case -1:
			case 2:
				view.setText(text);
				break;
			case 0:
				view.setText(context.getString(R.string.play_time, Integer.valueOf(Integer.parseInt(text))));
				break;
			default:
				view.setText("");
				break;
		}
	}
	
	static void loadCurrentCollection(HomeActivity activity)
	{
		if(activity.currentAdapter != null && activity.currentAdapter.collection != null)
		{
			ContentCache.getCollectionList(activity, activity.currentAdapter.collection.id, true);
		}
	}
	
	/** Fetches the home collections again; message 10 or 11 tells the outcome. */
	final void requestCollections()
	{
		ContentCache.getHomeCollections(this);
	}
	
	/**
	 * Falls back to emptyAdapter when nothing is cached, so currentAdapter is never left null
	 * after this call. A URL that waits for its video stays pending on the new currentAdapter.
	 */
	final void refreshCollections()
	{
		String pendingSelection = currentAdapter == null ? null : currentAdapter.pendingSelection;
		
		// load collections from cache
		Collections loadedCollections = ContentCache.getHomeCollections(this);
		
		// set collections
		pagerAdapter.setCollections(loadedCollections, pager.getCurrentItem());
		
		// check collections
		if(loadedCollections == null || loadedCollections.collections == null || loadedCollections.collections.length == 0)
		{
			// use empty adapter
			currentAdapter = emptyAdapter;
		}
		else
		{
			// the collection of the page that is shown
			int pageCount = loadedCollections.collections.length;
			int current = pagerAdapter.getRealPosition(pager.getCurrentItem());
			
			// create pager item views
			LayoutInflater inflater = LayoutInflater.from(this);
			
			// create spots view
			spotContainer.setVisibility(View.VISIBLE);
			// Clear old spots so a refresh does not add a second row; one spot per collection,
			// with the current one marked as selected.
			spotContainer.removeAllViews();
			
			for(int i = 0; i < pageCount; i++)
			{
				// create a new spot view
				ImageView spot = (ImageView) inflater.inflate(R.layout.spot_item, spotContainer, false);
				if(i == current)
				{
					// select the current page
					spot.setImageResource(R.drawable.page_spot_select);
				}
				
				// add the view to spot container
				spotContainer.addView(spot);
			}
			
			// set child adapters
			int childCount = pager.getChildCount();
			// Only pages the pager currently holds as children get their adapters here; each
			// view's id is its pager position, mapped to a collection index.
			for(int i = 0; i < childCount; i++)
			{
				HomePageView pageView = (HomePageView)pager.getChildAt(i);
				int viewPosition = pageView.getId();
				int realPosition = pagerAdapter.getRealPosition(viewPosition);
				
				// set adapter and listeners of home page list
				CollectionAdapter adapter = adapters[realPosition];
				pageView.list.setAdapter(adapter);
				pageView.cover.setOnClickListener(coverClickListener);
				pageView.list.setOnItemClickListener(itemClickListener);
				pageView.list.setOnScrollListener(scrollListener);
				
				// set random item
				if(adapter.randomIndex >= 0)
				{
					// load default cover image and logo
					Bitmap cover = ImageCache.loadBitmap(this, collections.collections[realPosition].imageUrls[adapter.randomIndex], false);
					if(cover != null)
					{
						pageView.cover.setImageBitmap(cover);
						pageView.coverLogo.setVisibility(View.GONE);
					}
				}
			}
			
			// update the title
			titleView.setText(collections.collections[current].title);
			
			// set current adapter
			currentAdapter = adapters[current];
			
			// check whether the first collection list has been loaded
			if(currentAdapter.isEmpty())
			{
				currentAdapter.setList(ContentCache.getCollectionList(this, currentAdapter.collection.id, true));
			}
		}
		currentAdapter.pendingSelection = pendingSelection;
	}
	
	AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
	
    @Override 
    protected final void handleMessage(Message msg)
    {
    	switch(msg.what)
    	{
			case 1:	// when cover image is downloaded
			{
				// ignore null list
				if(currentAdapter == null || currentAdapter.collection == null)
				{
					break;
				}
				
				// get parameters of the message
				String url = (String)msg.obj;
				
				// An image matching the current cover URL goes to the current page's cover. Any
				// other image refreshes the list at once when scrollState is 0, and otherwise only
				// sets needsRefresh.
				if(currentAdapter.randomIndex >= 0
					&& url != null
					&& url.equals(currentAdapter.collection.imageUrls[currentAdapter.randomIndex]))
				{	
					// load cover image
					Bitmap cover = ImageCache.loadBitmap(this, url, false);
					if(cover != null)
					{
						// find out the correct cover view
						HomePageView pageView = null;
						int childCount = pager.getChildCount();
						for(int i = 0; i < childCount; i++)
						{
							HomePageView child = (HomePageView)pager.getChildAt(i);
							if(child.getId() == currentPageId)
							{
								pageView = child;
								break;
							}
						}
						
						// set bitmap
						pageView.cover.setImageBitmap(cover);
						pageView.coverLogo.setVisibility(View.GONE);
					}
				}
				else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// refresh the current list
					currentAdapter.notifyDataSetChanged();
				}
				else
				{
					// consider to refresh the list later
					needsRefresh = true;
				}
				break;
			}
				
			case 2: 	// close dialog and goto video/collection
			{
				// ignore null list
				if(currentAdapter == null || currentAdapter.pendingSelection == null)
				{
					break;
				}
				
				// open the item
				UriRouter.openUri(this, currentAdapter.pendingSelection);
				
				// Clear pendingSelection before closing so a later message 2 or 3 is ignored.
				currentAdapter.pendingSelection = null;
				closeCurrentDialog();
				break;
			}
				
			case 3:	// close dialog and reset
			{
				// ignore null list
				if(currentAdapter == null || currentAdapter.pendingSelection == null)
				{
					break;
				}
				
				currentAdapter.pendingSelection = null;
				closeCurrentDialog();
				break;
			}
				
			case 10:	// when the collection list is loaded
			{
				// refresh collections
				refreshCollections();
				break;
			}
				
			case 11:	// when a collection is loaded
			{
				// ignore null list
				if(currentAdapter == null)
				{
					break;
				}
				
				// recover load state first
				currentAdapter.setState(2);
				break;
			}
				
			case 12:	// when more a collection is loaded
			{
				// ignore null list
				if(currentAdapter == null || currentAdapter.collection == null)
				{
					break;
				}
				
				// set the collection list
				currentAdapter.setList(ContentCache.getCollectionList(this, currentAdapter.collection.id, true));
				break;
			}
				
			case 13:	// when a collection is failed to load
			{
				// ignore null list
				if(currentAdapter == null)
				{
					break;
				}
				
				// recover load state first
				currentAdapter.setState(2);
				break;
			}
    	}
    }
    
    @Override
    protected final Dialog createDialog(int id)
    {
    	Dialog dialog;
    	
        switch(id)
        {
	        // Id 0 is the loading dialog that openUrl shows; cancelling it goes to
	        // loadingCancelListener. Any other id yields null.
	        case 0:
	        {
	        	dialog = new LoadingDialog(this);
	    		dialog.setCancelable(true);
	    		dialog.setOnCancelListener(loadingCancelListener);
	    		break;
	        }
		    	
        	default:
	    	{
		    	dialog = null;
		    	break;
	    	}
        }
     	
     	return dialog;
    }
    
	DialogInterface.OnCancelListener loadingCancelListener = new CollectionCancelListener(this);
	
    @Override 
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // register intent receivers
        IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
		filter.addAction("com.sysato.kankan.intent.action.get_home_collections_finish");
		filter.addAction("com.sysato.kankan.intent.action.get_collection_list_finish");
		filter.addAction("com.sysato.kankan.intent.action.get_video_info");
		registerReceiver(receiver, filter);
        
        // set last start activity index
  		// this must be done first in order to allow other activities to overwrite it if needed
    	AppSettings.setStartActivity(this, 0);
    	
    	// set empty adapter
    	emptyAdapter = new CollectionAdapter(this, this, null);
    	
        // set main layout
        setContentView(R.layout.activity_home);
        
        // set menu dock
        setupDock(0);
        
        // set views
        titleView = (TextView)findViewById(R.id.title);
        pager = (ViewPager)findViewById(R.id.scroll_screen);
        pager.setOnPageChangeListener(new HomePageChangeListener(this));
        
       	// create pager
        pagerAdapter = new HomePagerAdapter(this, getApplication());
       	pager.setAdapter(pagerAdapter);
       	// Far from both ends of the position range, yet low enough that the pager's scroll offset
       	// (position times page width, an int) cannot overflow; positions are mapped back to
       	// collections by getRealPosition.
       	pager.setCurrentItem(100000, false);
       	
       	// set spots container
       	spotContainer = (LinearLayout)findViewById(R.id.page_spot);
       	
        // construct ui for collections
        refreshCollections();
    }
    
    @Override
    public void onDestroy()
    {
    	// unregister intent receivers
    	try{
        	unregisterReceiver(receiver);
    	}
    	catch(IllegalArgumentException e)
    	{
    		
    	}
        
        super.onDestroy();
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
    	
    	// open the link the app was launched with, once; a video that the welcome screen's request
    	// has not brought yet opens when it comes, as a tapped one does
    	String link = getIntent().getDataString();
    	if(link != null)
    	{
    		getIntent().setData(null);
    		openUrl(this, link);
    	}
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    }
}
