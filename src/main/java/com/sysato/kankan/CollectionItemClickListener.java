/*
 * Handles a tap on a collection row by storing the tapped item as the current adapter's
 * currentItem, opening its detailUrl through HomeActivity.openUrl and, when that returns a show
 * id, writing a user-data record.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.util.UserDataStore;

final class CollectionItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;
    
    CollectionItemClickListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (activity.currentAdapter != null) {
            // getItem returns null for padding, loading and error rows, so a tap on one of those
            // leaves currentItem null and opens nothing.
            activity.currentAdapter.currentItem = (CollectionList.CollectionItem) activity.currentAdapter.getItem(position);
            if (activity.currentAdapter.currentItem != null) {
                int showId = HomeActivity.openUrl(activity, activity.currentAdapter.currentItem.detailUrl);
                // A negative result means no show id, so only non-negative ids are recorded.
                if (showId >= 0) {
                    UserDataStore.insertRecordWithParams(activity, 13, showId, 2L, 1L);
                }
            }
        }
    }
}
