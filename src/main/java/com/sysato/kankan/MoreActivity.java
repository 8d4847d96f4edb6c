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

/**
 * The "more" tab screen, dock index 4. It uses MainActivity's dialogs for any id it does not build
 * itself.
 */
public class MoreActivity extends MainActivity {
	
	private static final String TAG5 = MoreActivity.class.getCanonicalName();
	
	 ListView listView;
	 MoreAdapter adapter;
	 
	 boolean notifyPending;
	 
	 private BroadcastReceiver cacheReceiver;
	 private android.widget.AdapterView.OnItemClickListener itemClickListener;
	 private HashMap pendingImages;	
	 ViewTreeObserver.OnGlobalLayoutListener layoutListener;	

	static int updateState = 0;
	static int cacheState = 0;
	
	static int itemSpacing = 8;
	/**
	 * Parallel to itemTitles. Both hold 8 entries and must stay in the same order.
	 */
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
        cacheReceiver = new MoreReceiver(this);
        itemClickListener = new MoreItemClickListener(this);
        layoutListener = new MoreLayoutListener(this);
    }

    /**
     * Ignores i and always returns a cancelable loading dialog.
     */
    protected final Dialog createDialog(int i){
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(R.string.update_data);
        dialog.setCancelable(true);
	    return dialog;
    }

    protected final void handleMessage(Message message){
        switch(message.what)
        {
        case 0: // '\0'
            String s;
            ImageView imageview;
            s = (String)message.obj;
            // Keys that are not pending are ignored. If the bitmap cannot be loaded yet, the key
            // stays pending so a later message can try again.
            if(s == null || !pendingImages.containsKey(s)){
                return;
            }
            imageview = (ImageView)pendingImages.get(s);
            Object obj = ImageCache.loadBitmap(this, s, false);
            if(obj == null){
                return;
            }
            imageview.setImageBitmap((Bitmap)obj);
            // Removed only after the image is set, so each key fills its view once.
            pendingImages.remove(s);
            return;
        }
    }

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
        intentfilter.addAction("com.sysato.kankan.intent.action.new_version");
        registerReceiver(cacheReceiver, intentfilter);
		// setupDock(4) must follow setContentView, because it looks up the dock views.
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
	
	protected Dialog onCreateDialog(int i) {
		Dialog dialog = null;
		switch (i) {
		default:
			dialog = super.onCreateDialog(i);
			return dialog;
		// Notice that no update is needed; its confirm button closes it.
		case 2:
			CommonDialog dialog3 = new CommonDialog(this);
			dialog3.setDefaultLayout();
			dialog3.setTitle(R.string.app_name);
			dialog3.setMessage(R.string.no_need_update);
			dialog3.setConfirmButton(new DismissNoUpdateDialogListener(this,dialog3));
			
			return dialog3;
		case 3:
			// Unlike MainActivity's version, this prompt is cancelable. It returns null when no
			// newer version is known.
			if (AppSettings.latestVersion == null) {
				dialog = null;
				
			} else {
				CommonDialog dialog1 = new CommonDialog(this);
				dialog1.setDefaultLayout();
				dialog1.setTitle(R.string.whether_update);
				dialog1.setMessage((new StringBuilder()).append(AppSettings.latestVersion.version).append("\n\n").append(AppSettings.latestVersion.whatsNew).toString());
				dialog1.setPositiveButton(R.string.yes, new DialogDismissAndOpenListener(this,dialog1));
				dialog1.setNegativeButton(R.string.no, new DialogDismissAndExitListener(this,dialog1));
				dialog = dialog1;
				
			}
			return dialog;
		}
	}

	public void onDestroy() {
		 BroadcastReceiver broadcastreceiver = null;
	        broadcastreceiver = cacheReceiver;
	        try{
	        	unregisterReceiver(broadcastreceiver);
	        }catch(IllegalArgumentException _ex) { }
	        // The dialog is closed before super.onDestroy, which then unregisters MainActivity's
	        // receiver.
	        closeCurrentDialog();
	        super.onDestroy();
	}
	
	public void onResume() {
		super.onResume();
	}
}
