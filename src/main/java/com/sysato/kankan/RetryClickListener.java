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
    // The spinner replaces the error view while the sources are fetched again.
    this.activity.loadingView.setVisibility(0);
    this.activity.errorView.setVisibility(8);
    this.activity.loadSourcesFromSite();
  }
}
