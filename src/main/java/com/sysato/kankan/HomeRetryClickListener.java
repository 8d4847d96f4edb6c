/*
 * Retry button on the home screen. It puts the adapter into state 1, then either requests the
 * whole collection list or reloads only the current collection, depending on
 * pagerAdapter.hasNoCollections. A null currentAdapter makes the tap do nothing.
 */
package com.sysato.kankan;

import android.view.View;

final class HomeRetryClickListener implements View.OnClickListener {
    final HomeActivity activity;
    
    HomeRetryClickListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        if (activity.currentAdapter != null) {
            // The list switches to the loading row before either request is made.
            activity.currentAdapter.setState(1);
            // With no collections at all, the full list is requested first.
            if (activity.pagerAdapter.hasNoCollections()) {
                activity.requestCollections();
            } else {
                HomeActivity.loadCurrentCollection(activity);
            }
        }
    }
}
