package com.sysato.kankan.myqianxun;

import android.view.ViewTreeObserver;

final class HistoryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final HistoryActivity historyActivity;
	
	HistoryLayoutListener(HistoryActivity historyActivity)
	{
	    this.historyActivity = historyActivity;
	}

	@Override
	public final void onGlobalLayout()
	{
		int height = historyActivity.listView.getHeight();
		// A zero height keeps the old row count. listHeight holds the list height and
		// rowHeight the row height: 900 and 150 give (900 + 149) / 150 = 6 rows.
		if (height > 0)
		{
			HistoryActivity.listHeight = height;
			if ((HistoryActivity.listHeight > 0) && (HistoryActivity.rowHeight > 0))
			{
                HistoryActivity.visibleRowCount = (HistoryActivity.listHeight + HistoryActivity.rowHeight - 1) / HistoryActivity.rowHeight;
			}
			else
			{
                // Falls back to 6 rows until a row height has been measured.
                HistoryActivity.visibleRowCount = 6;
			}
			historyActivity.historyAdapter.notifyDataSetChanged();
		}
		// The listener removes itself after the first pass, even when the height was zero.
		historyActivity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(historyActivity.layoutListener);
	}
}
