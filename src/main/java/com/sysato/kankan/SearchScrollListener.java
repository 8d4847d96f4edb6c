/*
 * Loads more search results when the list is scrolled to its end, and holds back adapter refreshes
 * until scrolling stops.
 */
package com.sysato.kankan;

import android.widget.AbsListView;

final class SearchScrollListener implements AbsListView.OnScrollListener {
	SearchScrollListener(final SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean hasMore = activity.adapter != null
				&& activity.adapter.hasMore();
		// Fires on every scroll callback while the last item is in view. For example, first 14
		// plus 6 visible reaches a total of 20, so loadMoreResults is called each time.
		if (hasMore && visibleItemCount <= totalItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			SearchActivity.loadMoreResults(activity);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.adapter != null) {
			// A refresh held back as pending runs once the list goes idle, and its flag is cleared
			// before it runs.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& activity.adapter.refreshPending) {
				activity.adapter.refreshPending = false;
				activity.adapter.notifyDataSetChanged();
			}
			activity.adapter.scrollState = scrollState;
		}
	}
}
