/*
 * The base screen for the tabbed pages builds the five-tab bottom dock, keeps a count badge on the
 * account tab, and owns the exit, update and mobile-network dialogs. A subclass sets its layout
 * and then calls setupDock with its own tab, which wires every tab to one shared click listener
 * and then calls refreshBadge. onStart picks a startup dialog from the static AppSettings flags,
 * and Back opens one of two exit prompts depending on whether a download is active. A receiver
 * registered in onCreate is unregistered in onDestroy, which also broadcasts an exit action once
 * markExitOnDestroy has set exitOnDestroy.
 */
package com.sysato.kankan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.view.CommonDialog;
import com.sysato.yingshi.R;

public class MainActivity extends BaseActivity {
	private static final String TAG = MainActivity.class.getCanonicalName();
	
	/**
	 * The three dock arrays are filled by setupDock and indexed 0 to 4 in the order getTabIndex
	 * returns; each is null until setupDock runs.
	 */
	private TextView[] dockTabs;	//底部导航按钮
	private TextView[] dockBadges;	//各标签上的数字提示
	private View[] dockSelectors;	
	
	/**
	 * Set only through markExitOnDestroy; when true, onDestroy sends the exit_app broadcast after
	 * the activity is torn down.
	 */
	boolean exitOnDestroy = false;
	/**
	 * Stays -1 until setupDock stores the tab it was given.
	 */
	int selectedTab = -1;	//当前选中的标签
	/**
	 * Set to true right before every showDialog call in this class.
	 */
	boolean dialogShowing = false;
	
	/**
	 * Each listener is created once per instance and holds this activity, so every dock tab shares
	 * the same tabClickListener object.
	 */
	private BroadcastReceiver networkReceiver = new MainBroadcastReceiver(this);
	private android.view.View.OnClickListener tabClickListener = new TabClickListener(this);
	private DialogInterface.OnCancelListener noticeCancelListener = new MainCancelListener(this);
	
	// 标签序号: 0 首页, 1 频道, 2 账户, 3 搜索, 4 更多
	static int getTabIndex(View view) {
		int index;
		// Any view that is not one of the five dock tabs maps to -1; for example, the search tab
		// gives 3.
		switch (view.getId()) {
		case R.id.home:
			index = 0;
			break;
		case R.id.channels:
			index = 1;
			break;
		case R.id.account:
			index = 2;
			break;
		case R.id.search:
			index = 3;
			break;
		case R.id.more:
			index = 4;
			break;
		default:
			index = -1;
			break;
		}
		return index;
	}
	
	static boolean markExitOnDestroy(MainActivity activity) {
		// Always returns true after setting the flag.
		activity.exitOnDestroy = true;
		return true;
	}
	
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean handled = true;
		// Back is consumed on key-down, so super never sees it. Dialog 0 is shown while no
		// download holds a job, and dialog 1 otherwise.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				if(DownloadManager.hasActiveTask() == false){
					dialogShowing = true;
					showDialog(0);
				}else{
					dialogShowing = true;
					showDialog(1);
				}
				return handled;
			}
		}
		 // Keys other than Back follow the normal dispatch.
		 handled = super.dispatchKeyEvent(event);
		return handled;
	}
	/**
	 * Fills all five tabs, then marks the given tab as selected. tab must be 0 to 4 or the array
	 * access throws. findViewById needs the content view, so subclasses must call setContentView
	 * first.
	 */
	protected final void setupDock(int tab)
    {
        dockTabs = new TextView[5];
        dockBadges = new TextView[5];
        dockSelectors = new View[5];
        
        // Each tab gets the shared tabClickListener, its badge view and its selector view; if an
        // id is missing from the current layout, the setOnClickListener call throws.
        dockTabs[0] = (TextView)findViewById(R.id.home);
        dockTabs[0].setOnClickListener(tabClickListener);
        dockBadges[0] = (TextView)findViewById(R.id.home_num);
        dockSelectors[0] = findViewById(R.id.home_selector);
        
        dockTabs[1] = (TextView)findViewById(R.id.channels);
        dockTabs[1].setOnClickListener(tabClickListener);
        dockBadges[1] = (TextView)findViewById(R.id.channels_num);
        dockSelectors[1] = findViewById(R.id.channels_selector);
        
        dockTabs[2] = (TextView)findViewById(R.id.account);
        dockTabs[2].setOnClickListener(tabClickListener);
        dockBadges[2] = (TextView)findViewById(R.id.account_num);
        dockSelectors[2] = findViewById(R.id.account_selector);
        
        dockTabs[3] = (TextView)findViewById(R.id.search);
        dockTabs[3].setOnClickListener(tabClickListener);
        dockBadges[3] = (TextView)findViewById(R.id.search_num);
        dockSelectors[3] = findViewById(R.id.search_selector);
        
        dockTabs[4] = (TextView)findViewById(R.id.more);
        dockTabs[4].setOnClickListener(tabClickListener);
        dockBadges[4] = (TextView)findViewById(R.id.more_num);
        dockSelectors[4] = findViewById(R.id.more_selector);
        
        // Only the chosen tab is marked, with the selected state, the select colour and a visible
        // selector, while the others keep their layout defaults.
        selectedTab = tab;
        dockTabs[tab].setSelected(true);
        dockTabs[tab].setTextColor(getResources().getColor(R.color.text_dock_select));
        dockSelectors[tab].setVisibility(View.VISIBLE);
        refreshBadge();
    }
	
	protected final void refreshBadge()
    {
        // The badge on the account tab (index 2) sums updated favourites, unread messages and
        // running downloads, so 2 + 1 + 0 shows "3" and a total of 0 hides the badge; dockBadges
        // must already be filled by setupDock.
        int count = VideoDbHelper.countUpdatedFavourites(this) + UserDataStore.countUnreadMessages(this) + DownloadManager.countRunning();
        if(count > 0){
        	dockBadges[2].setVisibility(View.VISIBLE);
        	dockBadges[2].setText(Integer.toString(count));
        }else{
        	dockBadges[2].setVisibility(View.GONE);
        }
    }
	
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		switch( requestCode ){
		case 15:
			// The screen finishes only when request 15 succeeds, and every
			// result, including 15, is still handed on below.
			if( resultCode == RESULT_OK ){
				finish();
			}
			break;
		default:
			break;
		}
		
		com.d.a.j.a().a(requestCode, resultCode, data);
	}
	
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The receiver listens for network changes, channel updates and new-version notices and
        // stays registered until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.notify_network_change");
        filter.addAction("com.sysato.kankan.intent.action.update_channel");
        filter.addAction("com.sysato.kankan.intent.action.new_version");
        registerReceiver(networkReceiver, filter);
    }
	
	protected Dialog onCreateDialog(int id){
		Dialog dialog;
		
		// Ids handled here are 0 and 1 (exit prompts), 3 (update prompt) and 6 (network notice);
		// any other id goes to the superclass.
		switch (id){
		default:
			dialog = super.onCreateDialog(id);
			return dialog;
		case 6:
			 CommonDialog noticeDialog = new CommonDialog(this);
			 noticeDialog.setNoticeLayout();
			 noticeDialog.setTitle(R.string.app_name);
			 noticeDialog.setOnCancelListener(noticeCancelListener);
			 // The message depends on whether the mobile network is a fast one.
			 if(AppSettings.isFastMobileNetwork){
				noticeDialog.setMessage(R.string.notify_3g);
			 }else{
				noticeDialog.setMessage(R.string.notify_2g);
			 } 
			noticeDialog.setPositiveButton(R.string.notify_know, new NetworkNoticeOkListener(this,noticeDialog));
			noticeDialog.setNegativeButton(R.string.no_notify_any_more, new NetworkNoticeOffClickListener(this,noticeDialog));
			dialog= noticeDialog;
			break;
		case 3:	
			// Without a known latest version, no update dialog is built and null is returned for
			// id 3.
			if (AppSettings.latestVersion == null) {
				dialog = null;
				
			} else {
				CommonDialog updateDialog = new CommonDialog(this);
				updateDialog.setDefaultLayout();
				// Not cancelable, so only the two buttons close the update prompt. Dialog 6 can be
				// cancelled and reports that to noticeCancelListener.
				updateDialog.setCancelable(false);
				updateDialog.setTitle(R.string.whether_update);
			    // The message is the version, a blank line, then the whatsNew text.
			    updateDialog.setMessage((new StringBuilder()).append(AppSettings.latestVersion.version).append("\n\n").append(AppSettings.latestVersion.whatsNew).toString());
				updateDialog.setPositiveButton(R.string.yes, new UpdateDownloadClickListener(this,updateDialog));
				updateDialog.setNegativeButton(R.string.no, new UpdateDeclineClickListener(this,updateDialog));
				dialog = updateDialog;
			}
			
			break;
		// Both exit prompts are not cancelable, so only OK or Cancel closes them; dialog 1 differs
		// only in its message about running downloads and its listeners.
		case 0:
			CommonDialog exitDialog = new CommonDialog(this);
			exitDialog.setDefaultLayout();
			exitDialog.setCancelable(false);
			exitDialog.setTitle(R.string.app_name);
			exitDialog.setMessage(R.string.confirm_exit);
			exitDialog.setPositiveButton(R.string.dialog_ok, new ConfirmRestartClickListener(this));
			exitDialog.setNegativeButton(R.string.dialog_cancel, new DismissDialogClickListener(this));
			dialog = exitDialog;
			break;
		case 1:
			CommonDialog exitWithDownloadsDialog = new CommonDialog(this);
			exitWithDownloadsDialog.setDefaultLayout();
			exitWithDownloadsDialog.setCancelable(false);
			exitWithDownloadsDialog.setTitle(R.string.app_name);
			exitWithDownloadsDialog.setMessage(R.string.confirm_exit_has_download);
			exitWithDownloadsDialog.setPositiveButton(R.string.dialog_ok, new ExitWithDownloadsClickListener(this));
			exitWithDownloadsDialog.setNegativeButton(R.string.dialog_cancel, new DialogCloseClickListener(this));
			dialog = exitWithDownloadsDialog;
		}
		return dialog;
	}
	
	  protected void onDestroy()
	    {
	        // unregisterReceiver throws IllegalArgumentException when the receiver is not
	        // registered; that is ignored so super.onDestroy still runs.
	        try{
	        	unregisterReceiver(networkReceiver);
	        }catch(IllegalArgumentException e) { }
	        super.onDestroy();
	        // The exit broadcast is sent after super.onDestroy and only when markExitOnDestroy was
	        // called.
	        if(exitOnDestroy){
	        	 sendBroadcast(new Intent("com.sysato.kankan.intent.action.exit_app"));
	        }
	    }
	  
	  protected void onStart(){
	        super.onStart();
	        // Both branches leave versionChanged false; a first run also records itself through
	        // markFirstRunDone.
	        if(AppSettings.firstRun){
	            AppSettings.markFirstRunDone(this);
	            AppSettings.versionChanged = false;
	        }else if(AppSettings.versionChanged){
	            AppSettings.versionChanged = false;
	        }
	        // The update prompt is shown at most once per load, because hasNewVersion is cleared. The
	        // return keeps the network notice from opening on the same start.
	        if(AppSettings.hasNewVersion){
	        	dialogShowing = true;
	            showDialog(3);
	            AppSettings.hasNewVersion = false;
	            return;
	        }
	        // The network notice needs a connected network that is not wifi, the user's notify
	        // setting on, and the notice not seen yet.
	        if(AppSettings.isNetworkConnected && !AppSettings.isWifiConnected && AppSettings.isNotifyNetwork(this) && !AppSettings.networkNoticeSeen){
	        	dialogShowing = true;
	            showDialog(6);
	        }
	    }
	
	protected void onStop()
    {
        super.onStop();
    }
}
