/*
 * Download-management tab: lists downloads with a status line per item and lets the user play,
 * start, pause, resume, delete or clear them. onCreate inflates the page, highlights tab 2, and
 * when launched with show_download it cancels the given notification and records channel 2. It
 * then registers downloadReceiver, sets up DownloadListAdapter and calls run(). run() redraws the
 * list and reposts itself on eventHelper every refreshInterval milliseconds until onDestroy
 * removes it. Each context action calls DownloadManager with the item's videoId and episodeId and
 * then broadcasts update_channel.
 */
package com.sysato.kankan.myqianxun;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.DownloadItem;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.NotificationHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.kankan.view.LoadingDialog;
import com.sysato.yingshi.R;

public class DownloadActivity extends AccountBaseActivity implements Runnable {

    private static final String TAG = DownloadActivity.class.getCanonicalName();
    ListView listView = null;
    DownloadListAdapter adapter = null;
    /**
     * Period of the redraw loop in run(), in milliseconds. It is static, so it is shared by every
     * instance.
     */
    static long refreshInterval = 1000;
    static int listHeight = 0;
    static int rowHeight = 0;
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    
    private View.OnCreateContextMenuListener contextMenuListener = new DownloadContextMenuListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(this);

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new DownloadLayoutListener(this);

    static int visibleRowCount = 6;
    /**
     * Unit suffixes indexed by the number of divisions by 1024 in formatProgress, capped at index
     * 3.
     */
    static final String[] sizeUnits = new String[] { "B", "K", "M", "G" };

    // Builds the status line: state text, downloaded size and percentage with two decimals
    static String formatProgress(Context context, DownloadItem item) {
        // Progress is kept in hundredths of a percent, from 0 to 10000. A finished item (status 2)
        // is forced to 10000.
        int progress;
        if (item.status == 2) {
            progress = 10000;
        } else {
            if (item.totalLength > 0) {
                // Dividing as floats avoids integer division: offset 512 with totalLength 2048
                // gives 0.25 * 10000 = 2500, which is 25.00%. A zero or negative length gives 0.
                progress = (int) ((float) item.offset / item.totalLength * 10000.0f);
            } else {
                progress = 0;
            }
            if (item.segmentCount > 1) {
                // Adds completedSegment + 1 whole segments to the current segment's progress and
                // averages over segmentCount. With 4 segments, completedSegment 1 and progress
                // 5000, the result is (5000 + 20000) / 4 = 6250.
                progress = (progress + (item.completedSegment + 1) * 10000) / item.segmentCount;
            }
        }

        // A status outside 0 to 3 leaves the state text empty.
        String statusText = "";
        switch (item.status) {
            case 0:
                statusText = context.getString(R.string.download_pause);
                break;
            case 1:
                statusText = context.getString(R.string.download_start);
                break;
            case 2:
                statusText = context.getString(R.string.download_finished);
                break;
            case 3:
                statusText = context.getString(R.string.download_failed);
                break;
        }

        int size = item.downloadedBytes + item.offset;
        int unitIndex = 0;
        int remainder = 0;
        // Divides while strictly above 1024 and stops at G, so exactly 1024 bytes stays "1024B".
        // The remainder is in hundredths of the unit: for 1536 it is 50 and size becomes 1, with
        // unit K.
        while (size > 1024) {
            remainder = size % 1024 * 100 / 1024;
            size /= 1024;
            unitIndex++;
            if (unitIndex == sizeUnits.length - 1) {
                break;
            }
        }

        StringBuilder sizeText = new StringBuilder();
        sizeText.append(size);
        // Plain bytes get no fraction, so 900 bytes prints as "900B".
        if (unitIndex > 0) {
            sizeText.append('.');
            // The remainder 97 gives digits 9 and 7, so 9192 bytes are "8.97K". A zero second
            // digit is dropped: a remainder of 50 gives "1.5K".
            sizeText.append(remainder / 10);
            int secondDigit = remainder % 10;
            if (secondDigit > 0) {
                sizeText.append(secondDigit);
            }
        }
        sizeText.append(sizeUnits[unitIndex]);

        // progress / 100 and progress % 100 split 6250 into 62 and 50 for the file_size format,
        // after the status and size text.
        return context.getString(R.string.file_size, statusText, sizeText.toString(), progress / 100, progress % 100);
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Code 30 reloads the adapter. Other codes are ignored.
        switch (msg.what) {
        	case 30: {
        		adapter.refresh();
        		break;
        	}
        }
    }

    View.OnClickListener clickListener = new DownloadActionClickListener(this);
    
    @Override
    protected final Dialog createDialog(int id) {
        final LoadingDialog dialog = new LoadingDialog(this);
        switch (id) {
            case 7:
                dialog.setMessage(R.string.deleting);
                dialog.setCancelable(false);
                return dialog;
        }
        return super.createDialog(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflatePage(R.layout.my_sysato_activity_download);

        highlightTab(2);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean showDownload = bundle.getBoolean("show_download", false);
            // Without a notification_id extra, -1 is passed to cancelNotification.
            int notificationId = bundle.getInt("notification_id", -1);
            if (showDownload) {
                NotificationHelper.cancelNotification(this, notificationId);
                AppSettings.setLastChannel(this, 2);
                selectedTab = 2;
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.download_update");
        filter.addAction("com.sysato.kankan.intent.action.finish_clean_download_video");
        filter.addAction("com.sysato.kankan.intent.action.update_channel");
        // Download updates, the finished clean-up and channel updates reach downloadReceiver until
        // onDestroy.
        this.registerReceiver(downloadReceiver, filter);

        listView = (ListView) findViewById(R.id.data_list);
        adapter = new DownloadListAdapter(this, this);
        listView.setAdapter(adapter);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        listView.setOnCreateContextMenuListener(contextMenuListener);
        listView.setOnItemClickListener(itemClickListener);

        // Hands the adapter to the base class as its filter options and applies the current
        // filterIndex, offset by one.
        filterOptions = adapter;
        adapter.select(filterIndex - 1);

        listView.setSelection(0);
        // Called directly so the list draws at once and the repeating redraw starts. The adapter
        // must already be assigned, because run() uses it.
        run();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Confirmation for clearing all downloads. It is not cancelable, so the user must
            // answer OK or Cancel.
            case 13: {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.showTitleBar();
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(R.string.clear_download);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.dialog_ok, new DeleteConfirmListener(this, dialog));
                dialog.setNegativeButton(R.string.dialog_cancel, new DialogDismissListener(this, dialog));
                return dialog;
            }
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        // Ends the once-a-second redraw.
        eventHelper.removeCallbacks(this);
        // A receiver that was never registered throws IllegalArgumentException, which is ignored
        // so that super.onDestroy still runs.
        try {
            unregisterReceiver(downloadReceiver);
        }
        catch (IllegalArgumentException e) {
            ;
        }
        super.onDestroy();
    }

    @Override
    public void run() {
    	adapter.notifyDataSetChanged();
        eventHelper.postDelayed(this, refreshInterval);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Without a selected item, the menu event is reported as unhandled.
        if (adapter == null || adapter.item == null) {
            return false;
        }

        switch (item.getItemId()) {
	        case 9: {
	            DownloadItem task = (DownloadItem) adapter.item;
	            VideoUtils.openPlayerWithSite(this, task.videoInfo,
	                    task.episodeId, task.siteType);
	            sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
	            return true;
	        }
	        case 10:
	        {
		        DownloadItem task = (DownloadItem) adapter.item;
		        DownloadManager.startTask(this, task.videoId, task.episodeId);
		        sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
	            return true;
	        }
	        case 11:
	        {
		        DownloadItem task = (DownloadItem) adapter.item;
		        DownloadManager.pauseTask(this, task.videoId, task.episodeId);
		        sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
	            return true;
	        }
	        case 12:
	        {
		        DownloadItem task = (DownloadItem) adapter.item;
		        DownloadManager.resumeTask(this, task.videoId, task.episodeId);
		        sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
	            return true;
	        }
            case 13:
            {
	            DownloadItem task = (DownloadItem) adapter.item;
	            DownloadManager.removeTask(this, task.videoId, task.episodeId);
	            // Removal only redraws the list here, whereas handleMessage code 30 reloads it
	            // through refresh().
	            adapter.notifyDataSetChanged();
	            sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
	            return true;
            }
	        case 14:
	        {
	            // Menu id 14 opens dialog 13, the clear-all confirmation, and then falls through
	            // to super. Menu id 13 is single removal.
	            showDialog(13);
	            break;
	        }
        }

        return super.onContextItemSelected(item);
    }
}
