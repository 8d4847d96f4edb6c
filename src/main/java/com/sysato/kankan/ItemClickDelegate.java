/*
 * Forwards clicks to the adapter's itemClickListener, read at click time so setClickListeners can
 * change it later; a null listener ignores the click.
 */
package com.sysato.kankan;

import android.view.View;

final class ItemClickDelegate implements android.view.View.OnClickListener {
   final SearchResultAdapter adapter;

   ItemClickDelegate(SearchResultAdapter a) {
      adapter = a;
   }

   public final void onClick(View v) {
      if(adapter.itemClickListener != null) {
         adapter.itemClickListener.onClick(v);
      }

   }
}
