/*
 * Search screen listener whose every tap calls setupHistoryDropdown on the held activity, so the
 * dropdown is set up again on each tap.
 */
package com.sysato.kankan;

import android.view.View;

final class SearchHistoryClickListener implements android.view.View.OnClickListener {
   final SearchActivity activity;

   SearchHistoryClickListener(SearchActivity a) {
      activity = a;
   }

   /**
    * Only calls setupHistoryDropdown; this listener never calls submitSearch.
    */
   public final void onClick(View v) {
      activity.setupHistoryDropdown();
   }
}
