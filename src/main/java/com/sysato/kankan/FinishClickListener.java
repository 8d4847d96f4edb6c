/*
 * Closes the search screen by finishing its activity when the attached view is clicked.
 */
package com.sysato.kankan;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {
   final SearchActivity activity;

   FinishClickListener(SearchActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View v) {
      activity.finish();
   }
}
