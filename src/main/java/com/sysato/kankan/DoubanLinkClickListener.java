package com.sysato.kankan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DoubanLinkClickListener
  implements View.OnClickListener
{
  final DoubanListActivity activity2;

  DoubanLinkClickListener(DoubanListActivity paramDoubanListActivity)
  {
    this.activity2 = paramDoubanListActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    try
    {
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = Integer.valueOf(this.activity2.videoInfo.id);
      // The video's integer id is formatted into the click URL. If no activity can handle the
      // intent, the click is dropped without any message.
      Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("http://videos.example/video_kankan/api/videos/doubanClick/%d", arrayOfObject)));
      this.activity2.startActivity(localIntent);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
    }
  }
}
