/*
 * The "more" tab shows a list of eight fixed entries built from parallel icon and title arrays,
 * under the dock with tab 4 selected. It extends MainActivity, so the dock, the network receiver,
 * Back handling and dialogs 0, 1 and 6 come from there. This class adds a receiver for finished
 * image caching and new versions, plus its own dialogs 2 and 3. Image views waiting for a bitmap
 * are kept in pendingImages by URL, and handleMessage fills them in once the cache can load them.
 */
package com.sysato.kankan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;

import com.sysato.kankan.more.MoreFeedbackActivity;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.view.CommonDialog;
import com.sysato.kankan.view.LoadingDialog;
import com.sysato.yingshi.R;

import java.util.HashMap;

public class MoreActivity extends MainActivity {
	
	private static final String TAG = MoreActivity.class.getCanonicalName();
	
	 ListView listView;
	 MoreAdapter adapter;
	 
	 boolean notifyPending;
	 
	 private BroadcastReceiver cacheReceiver;
	 private android.widget.AdapterView.OnItemClickListener itemClickListener;
	 /**
	  * Maps an image URL to the ImageView waiting for it; an entry is removed only after its
	  * bitmap has been set.
	  */
	 private HashMap pendingImages;	
	 ViewTreeObserver.OnGlobalLayoutListener layoutListener;	

	static int listHeight = 0;
	static int rowHeight = 0;
	
	/**
	 * itemIcons and itemTitles are parallel, with eight entries each, so entry i of one goes with
	 * entry i of the other and both must change together.
	 */
	static int visibleRowCount = 8;
	static final int itemIcons[] = {
		R.drawable.more_setting_img,
		R.drawable.more_help_img,
		R.drawable.more_feedback_img,
		R.drawable.more_recommend_img,
		R.drawable.sina_img,
		R.drawable.more_version_img,
	    R.drawable.more_about_img,
	    R.drawable.more_exit_img
	};
	static final int itemTitles[] = {
		R.string.setting,
		R.string.help,
		R.string.feedback,
		R.string.recommendation,
		R.string.offical_weibo,
		R.string.setting_check_new,
	    R.string.about,
	    R.string.exit_application
	};

	public MoreActivity()
    {
		listView = null;
		adapter = null;
		notifyPending = false;
        pendingImages = new HashMap();
        // The receiver and listeners are made here so they exist before onCreate registers and
        // attaches them.
        cacheReceiver = new MoreReceiver(this);
        itemClickListener = new MoreItemClickListener(this);
        layoutListener = new MoreLayoutListener(this);
    }

    /**
     * Ignores id and always returns a cancelable loading dialog.
     */
    protected final Dialog createDialog(int id){
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(R.string.update_data);
        dialog.setCancelable(true);
	    return dialog;
    }

    protected final void handleMessage(Message msg){
        switch(msg.what)
        {
        case 0:
            String url;
            ImageView imageView;
            // Message 0 carries a URL in obj. A null or unknown URL is ignored, and if the cache
            // cannot load the bitmap yet the entry stays so a later message for the same URL can
            // try again.
            url = (String)msg.obj;
            if(url == null || !pendingImages.containsKey(url)){
                return;
            }
            imageView = (ImageView)pendingImages.get(url);
            Bitmap bitmap = ImageCache.loadBitmap(this, url, false);
            if(bitmap == null){
                return;
            }
            imageView.setImageBitmap(bitmap);
            pendingImages.remove(url);
            return;
        }
    }

	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate is MainActivity's, which registers its network receiver first; both
		// receivers then get the new_version action.
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
        filter.addAction("com.sysato.kankan.intent.action.new_version");
        registerReceiver(cacheReceiver, filter);
		// The layout must be set before setupDock(4) and the list lookup, since both use
		// findViewById.
		setContentView(R.layout.activity_more);
		setupDock(4);
		listView = (ListView)findViewById(R.id.more_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        adapter = new MoreAdapter(this, getApplication());
        listView.setAdapter(adapter);
        // The truecolor-kankan://feedbacks link (UriRouter) asks for the feedback screen.
        if(getIntent().getBooleanExtra("show_feedback", false)){
            startActivity(new Intent(this, MoreFeedbackActivity.class));
        }
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 2 and 3 are built here, and every other id falls to MainActivity; unlike
		// MainActivity's id 3, this update dialog does not call setCancelable(false).
		switch (id) {
		default:
			dialog = super.onCreateDialog(id);
			return dialog;
		case 2:
			CommonDialog noUpdateDialog = new CommonDialog(this);
			noUpdateDialog.setDefaultLayout();
			noUpdateDialog.setTitle(R.string.app_name);
			noUpdateDialog.setMessage(R.string.no_need_update);
			noUpdateDialog.setConfirmButton(new DismissNoUpdateDialogListener(this,noUpdateDialog));
			
			return noUpdateDialog;
		case 3:
			// Returns null for id 3 when no latest version is known.
			if (AppSettings.latestVersion == null) {
				dialog = null;
				
			} else {
				CommonDialog updateDialog = new CommonDialog(this);
				updateDialog.setDefaultLayout();
				updateDialog.setTitle(R.string.whether_update);
				updateDialog.setMessage((new StringBuilder()).append(AppSettings.latestVersion.version).append("\n\n").append(AppSettings.latestVersion.whatsNew).toString());
				updateDialog.setPositiveButton(R.string.yes, new DialogDismissAndOpenListener(this,updateDialog));
				updateDialog.setNegativeButton(R.string.no, new DialogDismissAndExitListener(this,updateDialog));
				dialog = updateDialog;
				
			}
			return dialog;
		}
	}

	public void onDestroy() {
	        try{
	        	// The cache receiver is dropped and the open dialog closed before MainActivity's
	        	// onDestroy unregisters its own receiver and may send the exit broadcast.
	        	unregisterReceiver(cacheReceiver);
	        }catch(IllegalArgumentException e) { }
	        closeCurrentDialog();
	        super.onDestroy();
	}
	
	public void onResume() {
		super.onResume();
	}
}
