/*
 * Retry button handler for ExternalPlayerActivity: it shows the loading view again, hides the
 * error view and calls loadSourcesFromSite again.
 */
package com.sysato.kankan;

import android.view.View;

final class RetryClickListener
  implements View.OnClickListener
{
  final ExternalPlayerActivity activity;

  RetryClickListener(ExternalPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.loadingView.setVisibility(View.VISIBLE);
    this.activity.errorView.setVisibility(View.GONE);
    this.activity.loadSourcesFromSite();
  }
}
