/*
 * Passes each message on to a BaseActivity's handleMessage. The activity is held only through a
 * weak reference, so queued messages do not keep it alive, and once it has been collected its
 * messages are dropped.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class BaseActivityHandler extends Handler
{
  private final WeakReference<BaseActivity> activityRef;

  public BaseActivityHandler(BaseActivity activity)
  {
    this.activityRef = new WeakReference<BaseActivity>(activity);
  }

  @Override
  public final void handleMessage(Message msg)
  {
    BaseActivity activity = this.activityRef.get();
    if (activity != null)
      activity.handleMessage(msg);
  }
}
