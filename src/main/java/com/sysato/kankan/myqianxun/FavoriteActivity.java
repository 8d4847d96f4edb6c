/*
 * Favourites tab: lists favourite videos and lets the user play one, remove one or clear all.
 * onCreate inflates the page, highlights tab 1, updates the favourite tip and registers
 * favouriteReceiver, which is also listened to for upload-finished and channel-update broadcasts.
 * It then sets up FavoriteAdapter and hands it to the base class as filter options. The list is
 * reloaded only when handleMessage receives code 30; there is no timed redraw.
 */
package com.sysato.kankan.myqianxun;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sysato.kankan.service.types.CloudFavouritesType;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.yingshi.R;

import java.util.ArrayList;

/**
 * Favourites list screen. Cloud favourite results reach it through favouriteReceiver.
 */
public class FavoriteActivity extends AccountBaseActivity {
	private static final String TAG = FavoriteActivity.class.getCanonicalName();

    ListView listView = null;
    FavoriteAdapter adapter = null;
    static int listHeight = 0;
    static int rowHeight = 0;
    
    ArrayList favouriteList = new ArrayList();
    CloudFavouritesType.CloudFavouritesItem[] favouriteItems;

    private BroadcastReceiver favouriteReceiver = new FavoriteReceiver(this);
    static int visibleRowCount = 6;

    private View.OnCreateContextMenuListener contextMenuListener = new FavoriteContextMenu(this);
    private AdapterView.OnItemClickListener itemClickListener = new FavoriteItemClick(this);

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new FavoriteLayoutListener(this);
    
    View.OnClickListener clickListener = new FavoritePlayClick(this);
    
    @Override
    protected final void handleMessage(Message msg) {
    	switch(msg.what){
    		case 30:{
    			if (adapter != null) {
    				adapter.refresh();
    			}
    			break;
    		}
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflatePage(R.layout.my_sysato_activity_favorite);

        highlightTab(1);
        // Runs before the adapter exists, so it cannot depend on this screen's list.
        updateFavouriteTip();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.get_cloud_favourite");
        filter.addAction("com.sysato.kankan.intent.action.get_cloud_favourite_info");
        filter.addAction("com.sysato.game.action.upload_cloud_finish");
        // Sent when a cloud merge has changed the favourites.
        filter.addAction("com.sysato.kankan.intent.action.update_channel");
        this.registerReceiver(favouriteReceiver, filter);

        listView = (ListView) findViewById(R.id.data_list);
        adapter = new FavoriteAdapter(this, this);
        listView.setAdapter(adapter);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        listView.setOnCreateContextMenuListener(contextMenuListener);
        listView.setOnItemClickListener(itemClickListener);

        filterOptions = adapter;
        // Applies the base class's filterIndex, offset by one, to the new adapter.
        adapter.select(filterIndex - 1);

        listView.setSelection(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Confirmation for clearing all favourites. It is not cancelable, so one of its two
            // buttons must be used.
            case 12: {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.showTitleBar();
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(R.string.clear_favorite);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.dialog_ok, new FavoriteClearConfirm(this, dialog));
                dialog.setNegativeButton(R.string.dialog_cancel, new FavoriteDialogCancel(this, dialog));
                return dialog;
            }
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(favouriteReceiver);
        } catch (IllegalArgumentException e) {
            ;
        }
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // With no selected item, the menu event is reported as unhandled.
        if (adapter == null || adapter.item == null) {
            return false;
        }

        switch (item.getItemId()) {
            case 1: {
                VideoInfo info = (VideoInfo) adapter.item;
                VideoUtils.openPlayerDefault(this, info);
                return true;
            }
            case 2: {
                VideoInfo info = (VideoInfo) adapter.item;
                // Unfavourites the video and then marks it deleted. adapter.refresh() reloads the
                // list before the toast confirms the removal.
                VideoDbHelper.unfavourite(this, info);
                VideoDbHelper.markDeleted(this, info);
                adapter.refresh();
                Toast.makeText(this, R.string.favorite_del_one, Toast.LENGTH_SHORT).show();
                return true;
            }
            case 3: {
                // After showing the dialog, control falls through to super, and its return value
                // is used.
                showDialog(12);
                break;
            }
        }

        return super.onContextItemSelected(item);
    }
}
