/*
 * Turns service broadcasts into messages on HomeActivity's eventHelper. Image-cache completion
 * becomes message 1 with the cache_image string in obj. Home collections become 10 on success or
 * 11 otherwise. A collection list becomes 12 or 13, but only for the collection currently shown.
 * Video info becomes 2 or 3. Apart from image completion, broadcasts without extras send nothing.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

final class HomeBroadcastReceiver extends BroadcastReceiver
{
  final HomeActivity activity;

  HomeBroadcastReceiver(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.sysato.kankan.intent.action.cache_image_finish".equals(action))
    {
      // obtainMessage ties the message to eventHelper, so sendMessage on the same handler delivers
      // it there.
      Message message = this.activity.eventHelper.obtainMessage(1);
      message.obj = intent.getStringExtra("cache_image");
      this.activity.eventHelper.sendMessage(message);
    }
    else if ("com.sysato.kankan.intent.action.get_home_collections_finish".equals(action))
    {
      Bundle extras = intent.getExtras();
      if (extras != null)
      {
        // A missing success extra counts as failure.
        Message message = extras.getBoolean("success", false) ? this.activity.eventHelper.obtainMessage(10) : this.activity.eventHelper.obtainMessage(11);
        this.activity.eventHelper.sendMessage(message);
      }
    }
    else if ("com.sysato.kankan.intent.action.get_collection_list_finish".equals(action))
    {
      Bundle extras = intent.getExtras();
      if (extras != null)
      {
        // A missing collection_id gives -1, which matches only a shown collection whose id is -1.
        int collectionId = extras.getInt("collection_id", -1);
        // Only the collection currently shown is of interest
        if ((this.activity.currentAdapter != null) && (this.activity.currentAdapter.collection != null) && (this.activity.currentAdapter.collection.id == collectionId))
        {
          if (extras.getBoolean("success", false))
            this.activity.eventHelper.sendEmptyMessage(12);
          else
            this.activity.eventHelper.sendEmptyMessage(13);
        }
      }
    }
    else if ("com.sysato.kankan.intent.action.get_video_info".equals(action))
    {
      Bundle extras = intent.getExtras();
      if (extras != null)
      {
        Message message = extras.getBoolean("success", false) ? this.activity.eventHelper.obtainMessage(2) : this.activity.eventHelper.obtainMessage(3);
        this.activity.eventHelper.sendMessage(message);
      }
    }
  }
}
