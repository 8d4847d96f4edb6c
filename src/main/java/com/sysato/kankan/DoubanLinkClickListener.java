/*
 * Click handler that opens a web page for the current video, built from videoInfo.id, in whatever
 * app handles VIEW intents.
 */
package com.sysato.kankan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DoubanLinkClickListener
  implements View.OnClickListener
{
  final DoubanListActivity activity;

  DoubanLinkClickListener(DoubanListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // When no app can view the link, the ActivityNotFoundException is swallowed and the click does
    // nothing.
    try
    {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("http://videos.example/video_kankan/api/videos/doubanClick/%d", this.activity.videoInfo.id)));
      this.activity.startActivity(intent);
    }
    catch (ActivityNotFoundException e)
    {
    }
  }
}
