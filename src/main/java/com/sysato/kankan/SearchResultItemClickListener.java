/*
 * Opens the detail screen for a tapped result, stores it on the adapter as selectedVideo and
 * records the choice in UserDataStore. Rows without a video, such as status and padding rows, do
 * nothing.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoUtils;

final class SearchResultItemClickListener implements android.widget.AdapterView.OnItemClickListener {
   final SearchActivity activity;

   SearchResultItemClickListener(SearchActivity a) {
      activity = a;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      if(activity.adapter != null) {
         activity.adapter.selectedVideo = (VideoInfo)activity.adapter.getItem(position);
         if(activity.adapter.selectedVideo != null) {
            VideoUtils.openVideoDetail(activity, activity.adapter.selectedVideo);
            // The second number passed is 4 when the search field holds text and 3 when it is
            // empty; the other arguments stay the same.
            if(activity.searchInput.getText().length() > 0) {
               UserDataStore.insertRecord(activity, 5, 4L, activity.adapter.selectedVideo.id);
            } else {
               UserDataStore.insertRecord(activity, 5, 3L, activity.adapter.selectedVideo.id);
            }
         }
      }

   }
}
