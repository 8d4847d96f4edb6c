/*
 * Item click handler for the review list that opens a web page for the clicked review, built from
 * its id, through a VIEW intent.
 */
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
  final DoubanListActivity activity;

  DoubanReviewClickListener(DoubanListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    VideoInfo.DoubanReview review = (VideoInfo.DoubanReview)this.activity.doubanAdapter.getItem(position);
    // The loading or more-button row has no review item, so clicks on it do nothing here. If no
    // app handles the link, the exception is swallowed.
    if (review != null)
    {
      try
      {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("http://videos.example/video_kankan/api/videos/doubanReviewClick/%d", review.id)));
        this.activity.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
      }
    }
  }
}
