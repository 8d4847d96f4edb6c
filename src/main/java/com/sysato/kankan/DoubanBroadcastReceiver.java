/*
 * Turns service broadcasts into messages on DoubanListActivity's eventHelper. An
 * image-cache-finished broadcast becomes message 1. A reviews-finished broadcast becomes message
 * 80, but only when its success extra is true.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class DoubanBroadcastReceiver extends BroadcastReceiver
{
  final DoubanListActivity activity;

  DoubanBroadcastReceiver(DoubanListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.sysato.kankan.intent.action.cache_image_finish".equals(action))
    {
      this.activity.eventHelper.sendEmptyMessage(1);
    }
    else if ("com.sysato.kankan.intent.action.get_douban_reviews_finish".equals(action))
    {
      Bundle extras = intent.getExtras();
      // Failed review results, and results without extras, send nothing.
      if ((extras != null) && (extras.getBoolean("success", false)))
        this.activity.eventHelper.sendEmptyMessage(80);
    }
  }
}
