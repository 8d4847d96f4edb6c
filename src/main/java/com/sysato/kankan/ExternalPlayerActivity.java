/*
 * Shows the playback sources for one video episode in an expandable list, either a single local
 * download or the site list from VideoSiteCache. onCreate takes the video and episode from the
 * intent, or reuses the adapter handed over by onRetainNonConfigurationInstance across a
 * configuration change. The video, episode, load-error flag, last played ids, clicked URLs and
 * group expansion states are static, so they outlive each instance; onSaveInstanceState, onStop
 * and onRestoreInstanceState copy them to and from the Bundle. A receiver for the site-fetch
 * broadcast is registered in onCreate and removed in onDestroy.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSite;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.DownloadItem;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.VideoSiteCache;
import com.sysato.yingshi.R;

import java.util.HashSet;

public class ExternalPlayerActivity extends BaseActivity
{
	private static final String TAG = ExternalPlayerActivity.class.getCanonicalName();

	static VideoInfo videoInfo = null;
	static int episodeId = -1;
	static long lastVideoId;
	static int lastEpisodeId;
	/**
	 * Raw set; onSaveInstanceState copies it into a String array, so each element must be a String
	 * or toArray throws ArrayStoreException.
	 */
	static HashSet clickUrls = new HashSet();
	/**
	 * One flag per list group, true when expanded; it is applied only when its length equals the
	 * adapter's group count.
	 */
	static boolean[] expandedGroups;
	static boolean loadError = false;
	
	View loadingView;
	View errorView;
	ExpandableListView sourceList;
	SourceListAdapter adapter;
	
	private BroadcastReceiver siteFinishReceiver = new SiteFetchReceiver(this);
	Handler handler = new ExternalPlayerHandler(this);
	private View.OnClickListener retryClickListener = new RetryClickListener(this);
	private ExpandableListView.OnChildClickListener childClickListener = new SourceChildClickListener(this);

	final void loadSourcesFromSite()
	{
		// A non-null result means the site list is available now; on null nothing changes and the
		// loading view stays shown.
		VideoSite site = VideoSiteCache.getSiteAsync(this, videoInfo, episodeId, false);
		if(site != null)
		{
			loadingView.setVisibility(View.GONE);
			adapter.setSites(site.sites);
			sourceList.expandGroup(0);
		}
	}
	
	final void expandSavedGroups()
	{
		// Callers check that expandedGroups is non-null and as long as the group count; every
		// group is set, so collapsed entries are closed too and the list matches the snapshot
		// exactly.
		for(int i = 0; i < expandedGroups.length; i++)
		{
			if(expandedGroups[i])
			{
				sourceList.expandGroup(i);
			}
			else
			{
				sourceList.collapseGroup(i);
			}
		}
	}
	
    @Override 
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // register intent receivers
        IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankan.intent.action.get_site_finish");
		registerReceiver(siteFinishReceiver, filter);

        setContentView(R.layout.source_list);
        
        // set views
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.loading_error);
        
        Button cloudErrorBtn = (Button)findViewById(R.id.loading_error_btn);
        cloudErrorBtn.setOnClickListener(retryClickListener);
        
        sourceList = (ExpandableListView)findViewById(R.id.source_list);
        sourceList.setOnCreateContextMenuListener(this);
        sourceList.setOnChildClickListener(childClickListener);
        sourceList.setTextFilterEnabled(true);
        
        // Non-null only when a previous instance returned its adapter; its loaded sources are then
        // kept, and the intent is not read and no fetch is started.
        adapter = (SourceListAdapter)getLastNonConfigurationInstance();
        if(adapter == null)
        {
        	boolean localExists = false;
        	
        	// get arguments from bundle
        	Bundle extras = getIntent().getExtras();
        	
        	if(extras != null)
        	{
        		videoInfo = ContentCache.getVideoInfo(extras.getInt("video_id"));
        		episodeId = extras.getInt("episode_id", -1);
        		
        		// Any site_type string marks a local download, so the list is filled from
        		// DownloadManager instead of the sites.
        		localExists = extras.getString("site_type") != null;
        	}
        	
        	// Null when the id is not in ContentCache; the activity closes before setTitle would
        	// dereference it.
        	if(videoInfo == null)
        	{
        		finish();
        		return;
        	}
        	
        	// reset load status first
    		loadError = false;
        	
        	// create a new adapter
			adapter = new SourceListAdapter(this);
			sourceList.setAdapter(adapter);
        	
			// determine episode id, if it is not specified
        	if(episodeId < 0 && videoInfo.episodesCount > 0)
        	{
        		// For example, episodesCount 3 with a null episodes array gives episode 0;
        		// otherwise the first episode's id is used.
        		episodeId = videoInfo.episodes == null ? 0 : videoInfo.episodes[0].id;
        	}
			
			if(localExists)
			{
				// get the local data source
				DownloadItem localSource = DownloadManager.findTask(videoInfo.id, episodeId);
				
				// initialize the adapter and expand all items
				adapter.setLocalSource(localSource);
				sourceList.expandGroup(0);
				loadingView.setVisibility(View.GONE);
			}
			else
			{
				// fetch the source list from the sites
				loadSourcesFromSite();
			}
        }
        else
        {
        	// reuse the current adapter and list adapter
			sourceList.setAdapter(adapter);
			
        	// show source item when loading site in background
        	if(adapter.isEmpty())
        	{
        		// An empty retained adapter means the fetch is pending or has failed; without
        		// loadError the loading view simply stays visible.
        		if(loadError)
        		{
        			loadingView.setVisibility(View.GONE);
        			errorView.setVisibility(View.VISIBLE);
        		}
        	}
        	else
        	{
        		loadingView.setVisibility(View.GONE);
        		
        		// expand saved list groups
        		if(expandedGroups != null && adapter.getGroupCount() == expandedGroups.length)
        		{
        			expandSavedGroups();
        		}
        	}
        }
        
        // set the title
        setTitle(videoInfo.title);
    }
    
    @Override
    public void onDestroy()
    {
    	// unregister intent receivers
        try{
    		// Throws IllegalArgumentException when the receiver is not registered; it is ignored
    		// so onDestroy still reaches super.
    		unregisterReceiver(siteFinishReceiver);
        } catch (IllegalArgumentException e) {
        	
        }
        
        super.onDestroy();
    }
    
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// retrieve play information
		lastVideoId = savedInstanceState.getLong("last_video_id", -1);
		lastEpisodeId = savedInstanceState.getInt("last_video_episode", -1);
		
		String[] clickUrlString = savedInstanceState.getStringArray("click_url");
		// Cleared first so the set holds exactly the saved URLs, with duplicates merged.
		clickUrls.clear();
		for(String url : clickUrlString)
		{
			clickUrls.add(url);
		}
		
		// try to retrieve group status and expand the list
		if(adapter != null)
		{
			// Restored after onCreate has built the adapter; a differing count, for example 3
			// saved flags against 2 groups, leaves the list as it is.
			expandedGroups = savedInstanceState.getBooleanArray("list_expand");
			
			// check group count to determine whether it should be expanded
			if(adapter.getGroupCount() == expandedGroups.length)
			{
				expandSavedGroups();
			}
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// The next instance picks this up in onCreate through getLastNonConfigurationInstance.
		return adapter;
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState)
	{
		// save play information
		outState.putLong("last_video_id", lastVideoId);
		outState.putInt("last_video_episode", lastEpisodeId);
		
		String[] clickUrlString = new String[clickUrls.size()];
		clickUrls.toArray(clickUrlString);
		outState.putStringArray("click_url", clickUrlString);
		
		// save list statuses
		if(adapter != null)
		{
			// save group status
			expandedGroups = new boolean[adapter.getGroupCount()];
			// Reads each group's current state so the Bundle holds an exact snapshot, one flag per
			// group.
			for(int i = 0; i < expandedGroups.length; i++)
			{
				expandedGroups[i] = sourceList.isGroupExpanded(i);
			}
			
			// save status
			outState.putBooleanArray("list_expand", expandedGroups);
			
			// notify adapter
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Records the video and episode as last played and snapshots the group states, but only when
	 * the list has sources; an empty list leaves the earlier values unchanged.
	 */
	@Override
	public void onStop()
	{
		// save play information
		if(adapter != null && !adapter.isEmpty())
		{
			// save last play information
			lastVideoId = videoInfo.id;
			lastEpisodeId = episodeId;
			
			// save group status
			expandedGroups = new boolean[adapter.getGroupCount()];
			// Kept in the static field so an instance reusing the adapter can re-expand the same
			// groups in onCreate.
			for(int i = 0; i < expandedGroups.length; i++)
			{
				expandedGroups[i] = sourceList.isGroupExpanded(i);
			}
		}
		
	    super.onStop();
	}
}
