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
		int y = historyActivity.listView.getHeight();
		// A zero height keeps the old row count. lastPosition holds the list height and
		// selectedPosition the row height: 900 and 150 give (900 + 149) / 150 = 6 rows.
		if (y > 0)
		{
			HistoryActivity.lastPosition = y;
			if ((HistoryActivity.lastPosition > 0) && (HistoryActivity.selectedPosition > 0))
			{
                HistoryActivity.maxHistorySize = (HistoryActivity.lastPosition + HistoryActivity.selectedPosition - 1) / HistoryActivity.selectedPosition;
			}
			else
			{
                // Falls back to 6 rows until a row height has been measured.
                HistoryActivity.maxHistorySize = 6;
			}
			historyActivity.historyAdapter.notifyDataSetChanged();
		}
		// The listener removes itself after the first pass, even when the height was zero.
		historyActivity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(historyActivity.layoutListener);
	}
}
