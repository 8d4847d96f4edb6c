/*
 * Keeps the search screen's clear button in step with the input: shown while the field holds text,
 * gone when it is empty.
 */
package com.sysato.kankan;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonTextWatcher implements TextWatcher {
   final SearchActivity activity;

   ClearButtonTextWatcher(SearchActivity activity) {
      this.activity = activity;
   }

   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      // Reads the field itself rather than the s argument; the two callbacks around this one do
      // nothing.
      if(TextUtils.isEmpty(activity.searchInput.getText())) {
         activity.clearButton.setVisibility(View.GONE);
      } else {
         activity.clearButton.setVisibility(View.VISIBLE);
      }

   }

   public final void afterTextChanged(Editable s) {}
}
