package com.sysato.kankan.myqianxun;

import android.app.Dialog;
import android.os.Bundle;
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

	private final static String TAG = HistoryActivity.class.getCanonicalName();
	/**
	 * Static, so the values outlive this instance. HistoryLayoutListener keeps the list height in
	 * listHeight and HistoryItemView the row height in rowHeight; visibleRowCount follows.
	 */
	static int listHeight = 0; 
	static int rowHeight = 0;
	static int visibleRowCount = 6;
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
			PlayHistoryItem record = (PlayHistoryItem) historyAdapter.item;
			VideoUtils.openPlayer(this, record.video, record.episodeId);
			return true;
		// Shows the clear-all confirmation, then still passes the item to the base class.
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
	
	private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClick(this);

	private View.OnCreateContextMenuListener contextMenuListener = new HistoryContextMenu(this);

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
		// Starts at the top; the layout listener then sizes the padding rows.
		listView.setSelection(0);
	}

	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new HistoryLayoutListener(this);

	View.OnClickListener clickListener = new HistoryItemAction(this);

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
			dialog.setPositiveButton(R.string.dialog_ok, new HistoryClearConfirm(this, dialog));
			dialog.setNegativeButton(R.string.dialog_cancel, new HistoryDialogCancel(this, dialog));
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}
}
