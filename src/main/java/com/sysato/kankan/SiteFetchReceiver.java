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

  SiteFetchReceiver(ExternalPlayerActivity paramExternalPlayerActivity)
  {
    this.activity = paramExternalPlayerActivity;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("com.sysato.kankan.intent.action.get_site_finish".equals(paramIntent.getAction()))
    {
      Bundle localBundle = paramIntent.getExtras();
      if ((localBundle != null) && (localBundle.getInt("video_id", -1) == ExternalPlayerActivity.videoInfo.id) && (localBundle.getInt("episode_id", -1) == ExternalPlayerActivity.episodeId))
      {
        Message localMessage;
        if (localBundle.getBoolean("success", false))
          localMessage = this.activity.handler.obtainMessage(1);
        else
          localMessage = this.activity.handler.obtainMessage(2);
        localMessage.arg1 = localBundle.getInt("task_id", -1);
        this.activity.handler.sendMessage(localMessage);
      }
    }
  }
}
