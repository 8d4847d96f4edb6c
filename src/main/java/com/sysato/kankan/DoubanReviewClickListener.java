package com.sysato.kankan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.VideoInfo;

final class DoubanReviewClickListener
  implements AdapterView.OnItemClickListener
{
  final DoubanListActivity activity2;

  DoubanReviewClickListener(DoubanListActivity paramDoubanListActivity)
  {
    this.activity2 = paramDoubanListActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    VideoInfo.DoubanReview localDoubanReview = (VideoInfo.DoubanReview)this.activity2.doubanAdapter.getItem(paramInt);
    // The trailing row, with the loading view or the more button, has no review. getItem returns
    // null for it and the click is ignored.
    if (localDoubanReview != null)
    {
      try
      {
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = Integer.valueOf(localDoubanReview.id);
        // The review's integer id is formatted into the click URL.
        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("http://videos.example/video_kankan/api/videos/doubanReviewClick/%d", arrayOfObject)));
        this.activity2.startActivity(localIntent);
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
      }
    }
  }
}
