package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * Forwards the site fetch result of the shown video and episode to the handler. Success becomes
 * message 1 and failure becomes message 2, each carrying task_id in arg1, or -1 if the extra is
 * absent. Broadcasts without extras, or for another video or episode, are dropped.
 */
final class SiteFetchReceiver extends BroadcastReceiver
{
  final ExternalPlayerActivity activity;

  SiteFetchReceiver(ExternalPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if ("com.sysato.kankan.intent.action.get_site_finish".equals(intent.getAction()))
    {
      Bundle extras = intent.getExtras();
      if ((extras != null) && (extras.getInt("video_id", -1) == ExternalPlayerActivity.videoInfo.id) && (extras.getInt("episode_id", -1) == ExternalPlayerActivity.episodeId))
      {
        Message message;
        if (extras.getBoolean("success", false))
          message = this.activity.handler.obtainMessage(1);
        else
          message = this.activity.handler.obtainMessage(2);
        message.arg1 = extras.getInt("task_id", -1);
        this.activity.handler.sendMessage(message);
      }
    }
  }
}
