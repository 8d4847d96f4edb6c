package com.sysato.kankan;

import android.view.View;

final class SearchRetryClickListener implements android.view.View.OnClickListener {
   final SearchActivity activity;

   SearchRetryClickListener(SearchActivity a) {
      activity = a;
   }

   /**
    * Delegates to refreshResults; the clicked view is not used.
    */
   public final void onClick(View v) {
      activity.refreshResults();
   }
}
