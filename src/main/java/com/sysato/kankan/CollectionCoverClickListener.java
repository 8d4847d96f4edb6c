/*
 * Opens a collection's click URL when its cover is tapped and logs the visit. The home adapter's
 * randomIndex picks which of the collection's clickUrls is used, and HomeActivity.openUrl returns
 * the id that goes into event 13.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataStore;

final class CollectionCoverClickListener implements View.OnClickListener {
    final HomeActivity activity;
    
    CollectionCoverClickListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        // Check the adapter, its collection, its clickUrls and that randomIndex lies inside clickUrls,
        // so the index below cannot throw.
        if (activity.currentAdapter != null
                && activity.currentAdapter.collection != null
                && activity.currentAdapter.collection.clickUrls != null
                    && activity.currentAdapter.randomIndex >= 0
                    && activity.currentAdapter.randomIndex < activity.currentAdapter.collection.clickUrls.length) {
            int showId = HomeActivity.openUrl(activity, activity.currentAdapter.collection.clickUrls[activity.currentAdapter.randomIndex]);
            // Only non-negative ids are recorded; a click url that resolves below zero is ignored.
            if (showId >= 0) {
                // The last two arguments, 1 and 0, set cover clicks apart from play clicks, which
                // CollectionPlayClickListener logs with 2 and 2. For example, randomIndex 1 with
                // three urls opens clickUrls[1].
                UserDataStore.insertRecordWithParams(activity, 13, showId, 1L, 0L);
            }
        }
    }
}
