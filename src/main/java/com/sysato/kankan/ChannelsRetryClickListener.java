/*
 * Restarts filter loading on the channels screen after a failure, first resetting the loading
 * panel so the spinner shows instead of the error.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.ContentCache;
import com.sysato.yingshi.R;

final class ChannelsRetryClickListener implements android.view.View.OnClickListener {
   final ChannelsActivity activity;

   ChannelsRetryClickListener(ChannelsActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View v) {
      if(activity.filterLoadingView != null) {
         View loadingView = activity.filterLoadingView.findViewById(R.id.loading_view);
         loadingView.setVisibility(View.VISIBLE);
         View errorView = activity.filterLoadingView.findViewById(R.id.loading_error);
         errorView.setVisibility(View.GONE);
         activity.filterLoadingView.invalidate();
      }

      // Runs even when the panel is null; the reload and the ContentCache.getFilters call for
      // activity.categoryIndex happen in that order.
      activity.loadFilterItems();
      ContentCache.getFilters(activity, activity.categoryIndex);
   }
}
