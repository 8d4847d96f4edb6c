package com.sysato.kankan;

import android.view.ViewTreeObserver;

final class SearchLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	SearchLayoutListener(final SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;

	@Override
	public final void onGlobalLayout() {
		int height = activity.resultList.getHeight();
		// With height 700 and rowHeight 100, the result is (700 + 99) / 100 = 7. The fallback is
		// 6.
		if (height > 0) {
			SearchActivity.listHeight = height;
			// rounded-up quotient of the list height and the item height
			if (SearchActivity.listHeight > 0 && SearchActivity.rowHeight > 0) {
				SearchActivity.visibleRows = (SearchActivity.listHeight
						+ SearchActivity.rowHeight - 1)
						/ SearchActivity.rowHeight;
			} else {
				SearchActivity.visibleRows = 6;
			}
			activity.adapter.notifyDataSetChanged();
		}
		// Removed after the first layout even if the height was 0, so it runs at most once.
		activity.resultList
				.getViewTreeObserver()
				.removeGlobalOnLayoutListener(activity.layoutListener);
	}
}
