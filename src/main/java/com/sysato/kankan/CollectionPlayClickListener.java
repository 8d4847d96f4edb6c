/*
 * Opens the play URL of the collection item attached to a tapped play indicator. It stores that
 * item as the adapter's currentItem and logs event 13 with the id that HomeActivity.openUrl
 * returns.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.util.UserDataStore;

final class CollectionPlayClickListener implements View.OnClickListener {
    final HomeActivity activity;
    
    CollectionPlayClickListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        if (activity.currentAdapter != null) {
            // The view's tag must be a non-null CollectionItem, as set on playIndicator in
            // CollectionAdapter.getView.
            activity.currentAdapter.currentItem = (CollectionList.CollectionItem) view.getTag();
            int showId = HomeActivity.openUrl(activity, activity.currentAdapter.currentItem.playUrl);
            // A negative id skips the log, as in CollectionCoverClickListener. That record uses 1
            // and 0 where this one uses 2 and 2.
            if (showId >= 0) {
                UserDataStore.insertRecordWithParams(activity, 13, showId, 2L, 2L);
            }
        }
    }
}
