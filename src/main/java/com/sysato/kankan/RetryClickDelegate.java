/*
 * Forwards retry-button clicks to the adapter's retryClickListener, looked up on each click; a
 * null listener makes the click a no-op.
 */
package com.sysato.kankan;

import android.view.View;

final class RetryClickDelegate implements android.view.View.OnClickListener {
   final SearchResultAdapter adapter;

   RetryClickDelegate(SearchResultAdapter a) {
      adapter = a;
   }

   public final void onClick(View v) {
      if(adapter.retryClickListener != null) {
         adapter.retryClickListener.onClick(v);
      }

   }
}
