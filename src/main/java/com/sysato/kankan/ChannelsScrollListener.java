/*
 * Loads the next page once the list's last item is visible and the adapter reports more. It also
 * passes every scroll state to the adapter as its loading flag.
 */
package com.sysato.kankan;

import android.widget.AbsListView;

final class ChannelsScrollListener implements AbsListView.OnScrollListener {

	final ChannelsActivity activity;

	ChannelsScrollListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 检查是否需要加载下一页
		if (activity.currentAdapter != null
				&& activity.currentAdapter.hasMore()
				&& visibleItemCount <= totalItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// E.g. first item 10 with 5 visible of 15 gives 15 >= 15, so a load starts.
			ChannelsActivity.loadVideos(activity);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

		// 更新滚动状态
		if (activity.currentAdapter != null) {
			activity.currentAdapter.setLoadingFlag(scrollState);
		}
	}
}
