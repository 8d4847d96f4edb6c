/*
 * Starts a search on click by calling the activity's static submitSearch with the activity it was
 * given.
 */
package com.sysato.kankan;

import android.view.View;

final class SearchClickListener implements android.view.View.OnClickListener {
   final SearchActivity activity;

   SearchClickListener(SearchActivity a) {
      activity = a;
   }

   public final void onClick(View v) {
      SearchActivity.submitSearch(activity);
   }
}
