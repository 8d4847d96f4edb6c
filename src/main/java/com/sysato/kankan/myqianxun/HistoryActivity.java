package com.sysato.kankan.myqianxun;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sysato.kankan.util.PlayHistoryItem;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.yingshi.R;

/**
 * Lists play history. The adapter also serves as the base activity's filter options, and it holds
 * the row the user last acted on.
 */
public class HistoryActivity extends AccountBaseActivity {

	private final static String TAG19 = HistoryActivity.class.getCanonicalName();
	/**
	 * Static, so the values outlive this instance. The layout listener scrolls back to
	 * lastPosition once, after the first layout.
	 */
	static int lastPosition = 0; 
	static int selectedPosition = 0;
	static int maxHistorySize = 6;
	ListView listView = null;
	HistoryAdapter historyAdapter = null;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu actions act on the row captured when the menu was built. Without one, the item is
		// left unconsumed.
		if (historyAdapter == null || historyAdapter.item == null) {
			return false;
		}
		switch (item.getItemId()) {
		case 1:
			PlayHistoryItem i = (PlayHistoryItem) historyAdapter.item;
			VideoUtils.openPlayer(this, i.video, i.episodeId);
			return true;
		// Shows the same clear-all confirmation as the clear button, then still passes the item to
		// the base class.
		case 2:
			showDialog(11);
			break;
		case 3:
			{
				// Removes the record by its category, then reloads the adapter so the row
				// disappears before the toast.
				VideoDbHelper.deletePlayRecord(this, ((PlayHistoryItem) historyAdapter.item).category);
				historyAdapter.refresh();
				Toast.makeText(this, R.string.play_record_del, Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			lastPosition = pos;
			// Stored on the adapter so later handlers see the same row. A position with no item is
			// ignored.
			historyAdapter.item = historyAdapter.getItem(pos);
			if (historyAdapter.item == null) {
				return;
			}
			PlayHistoryItem i = (PlayHistoryItem)historyAdapter.item;
			VideoUtils.openPlayer(HistoryActivity.this, i.video, i.episodeId);
		}
	};

	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			// The menu info has the adapter form because this listener is registered on a
			// ListView.
			selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
			historyAdapter.item = historyAdapter.getItem(selectedPosition);
			if (historyAdapter.item == null) {
				return; 
			}
			
			PlayHistoryItem i = (PlayHistoryItem) historyAdapter.item;
			menu.add(0, 2, 0, R.string.del_history);
			menu.add(0,3,0,R.string.del_play_record_offline);
			menu.setHeaderTitle(i.title);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflatePage(R.layout.my_sysato_activity_history);
		highlightTab(0);
		listView = (ListView) findViewById(R.id.data_list);
		historyAdapter = new HistoryAdapter(this, this);
		listView.setAdapter(historyAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnCreateContextMenuListener(contextMenuListener);
		listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		// Needs the adapter created first. select takes filterIndex minus one, so a filterIndex of
		// 1 selects index 0.
		filterOptions = historyAdapter;
		historyAdapter.select(filterIndex - 1);
		// Starts at the top; the layout listener then moves to lastPosition.
		listView.setSelection(0);
	}

	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			listView.setSelection(lastPosition);
			// Removed after one call so later layouts, such as a refresh, don't jump back to
			// lastPosition.
			listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	};

	View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(11);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		final ConfirmDialog dialog;
		switch (id) {
		// Dialog 11 confirms clearing all history. It is not cancelable, so only its two buttons
		// close it.
		case 11:
			dialog = new ConfirmDialog(this);
			dialog.useConfirmButtons();
			dialog.setTitle(R.string.app_name);
			dialog.setMessage(R.string.clear_history);
			dialog.setCancelable(false);
			dialog.setPositiveButton(R.string.dialog_ok, new ClearHistoryConfirmListener(this,dialog));
			dialog.setNegativeButton(R.string.dialog_cancel, new ClearHistoryCancelListener(this, dialog));
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}
	
	static final class ClearHistoryConfirmListener implements View.OnClickListener {
		final HistoryActivity activity;
		final ConfirmDialog dialog;
		
		ClearHistoryConfirmListener(HistoryActivity a, ConfirmDialog d) {
			activity = a;
			dialog = d;
		}
		
		@Override
		public void onClick(View v) {
			// Storage is cleared before the refresh so the adapter reloads an empty list.
			VideoDbHelper.clearHistory(activity);
			activity.historyAdapter.refresh();
			Toast.makeText(activity, R.string.clear_history, Toast.LENGTH_SHORT).show();
			dialog.cancel();
		}
	}
	
	static final class ClearHistoryCancelListener implements View.OnClickListener {
		final HistoryActivity activity;
		final ConfirmDialog dialog;
		
		ClearHistoryCancelListener(HistoryActivity a, ConfirmDialog d) {
			activity = a;
			dialog = d;
		}
		
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	}
	
	
}
