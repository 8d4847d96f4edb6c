/*
 * Tracks list scrolling for the home activity: when a scroll settles to idle and needsRefresh is
 * set, it notifies the current adapter and calls refreshCollections, so pending refreshes run only
 * once scrolling stops.
 */
package com.sysato.kankan;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final HomeActivity activity;
    
    ListScrollListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // With no current adapter, a pending refresh is skipped.
            if (activity.needsRefresh && activity.currentAdapter != null) {
                activity.currentAdapter.notifyDataSetChanged();
                activity.refreshCollections();
            }
        }
        // scrollState is stored on every change, idle or not.
        activity.scrollState = scrollState;
    }
}
