package com.sysato.kankan;

import android.view.View;
import android.view.ViewTreeObserver;

import com.sysato.yingshi.R;

final class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomeActivity activity;
    
    ListLayoutListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onGlobalLayout() {
        // Only the first pager child is measured; before any page exists there is nothing to do.
        View container = activity.pager.getChildAt(0);
        if (container != null) {
            View list = container.findViewById(R.id.list);
            int containerHeight = list.getHeight();
            // listHeight caches the list height; only a new positive height triggers a recount,
            // so repeated layouts at the same height do nothing.
            if (containerHeight > 0 && containerHeight != HomeActivity.listHeight) {
                HomeActivity.listHeight = containerHeight;
                if (activity.currentAdapter != null) {
                    activity.currentAdapter.updateVisibleCount();
                }
            }
        }
    }
}
