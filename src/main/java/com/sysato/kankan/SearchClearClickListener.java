/*
 * Clear button on the search screen. A tap passes the held activity to the static
 * SearchActivity.clearSearchInput.
 */
package com.sysato.kankan;

import android.view.View;

final class SearchClearClickListener implements android.view.View.OnClickListener {
   final SearchActivity activity;

   SearchClearClickListener(SearchActivity a) {
      activity = a;
   }

   /**
    * Delegates to clearSearchInput; the clicked view is not used.
    */
   public final void onClick(View v) {
      SearchActivity.clearSearchInput(activity);
   }
}
