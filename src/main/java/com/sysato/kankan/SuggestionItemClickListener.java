/*
 * Treats a tap on any suggestion as a press of the search button through performClick; the tapped
 * position is not read here.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.AdapterView;

final class SuggestionItemClickListener implements android.widget.AdapterView.OnItemClickListener {
   final SearchActivity activity;

   SuggestionItemClickListener(SearchActivity a) {
      activity = a;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      activity.searchButton.performClick();
   }
}
