/*
 * Submits the search from the keyboard: IME_NULL (such as the Enter key), Done and Search actions
 * all call submitSearch.
 */
package com.sysato.kankan;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
   final SearchActivity activity;

   SearchEditorActionListener(SearchActivity a) {
      activity = a;
   }

   public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      boolean handled = false;
      if(actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
         SearchActivity.submitSearch(activity);
         handled = true;
      }

      // True only for those three actions, so other editor actions fall through to the default
      // handling.
      return handled;
   }
}
