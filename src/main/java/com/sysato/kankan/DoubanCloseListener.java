package com.sysato.kankan;

import android.view.View;

/**
 * Closes the review list activity when clicked.
 */
final class DoubanCloseListener
  implements View.OnClickListener
{
  final DoubanListActivity activity2;

  DoubanCloseListener(DoubanListActivity paramDoubanListActivity)
  {
    this.activity2 = paramDoubanListActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity2.finish();
  }
}
