/*
 * Click handler that closes DoubanListActivity by calling finish, whatever view was clicked.
 */
package com.sysato.kankan;

import android.view.View;

final class DoubanCloseListener
  implements View.OnClickListener
{
  final DoubanListActivity activity;

  DoubanCloseListener(DoubanListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
