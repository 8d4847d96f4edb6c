package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Turns service broadcasts into handler messages. Message 1 is sent when an image has been cached.
 * Message 80 is sent only when reviews were fetched with success set; a failed review fetch, or
 * one without extras, sends nothing.
 */
final class DoubanBroadcastReceiver extends BroadcastReceiver
{
  final DoubanListActivity activity2;

  DoubanBroadcastReceiver(DoubanListActivity paramDoubanListActivity)
  {
    this.activity2 = paramDoubanListActivity;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    if ("com.sysato.kankan.intent.action.cache_image_finish".equals(str))
    {
      this.activity2.eventHelper.sendEmptyMessage(1);
    }
    else if ("com.sysato.kankan.intent.action.get_douban_reviews_finish".equals(str))
    {
      Bundle localBundle = paramIntent.getExtras();
      if ((localBundle != null) && (localBundle.getBoolean("success", false)))
        this.activity2.eventHelper.sendEmptyMessage(80);
    }
  }
}
