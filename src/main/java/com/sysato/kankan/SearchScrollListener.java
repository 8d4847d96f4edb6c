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
		boolean found = activity.resultAdapter != null
				&& activity.resultAdapter.hasMore();
		// Loads more once the last item is visible. For example, first item 10 plus 5 visible
		// reaches a total of 15.
		if (found && visibleItemCount <= totalItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			SearchActivity.access$1700(activity);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.resultAdapter != null) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& activity.resultAdapter.pendingUpdate) {
				activity.resultAdapter.pendingUpdate = false;
				activity.resultAdapter.notifyDataSetChanged();
			}
			activity.resultAdapter.scrollState = scrollState;
		}
	}
}
