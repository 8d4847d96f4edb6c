package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class BaseActivityHandler extends Handler
{
  /**
   * The weak reference lets a finished activity be collected. Messages that arrive after that are
   * dropped.
   */
  private final WeakReference<BaseActivity> activityRef;

  public BaseActivityHandler(BaseActivity paramBaseActivity)
  {
    this.activityRef = new WeakReference<BaseActivity>(paramBaseActivity);
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    BaseActivity localBaseActivity = (BaseActivity)this.activityRef.get();
    if (localBaseActivity != null)
      localBaseActivity.handleMessage(paramMessage);
  }
}
