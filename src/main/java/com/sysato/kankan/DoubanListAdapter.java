package com.sysato.kankan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ImageCache;
import com.sysato.yingshi.R;

final class DoubanListAdapter extends BaseAdapter
{
  final DoubanListActivity activity;
  private Bitmap defaultIcon;
  /**
   * Null means the reviews are still loading. An empty array means loading finished with no
   * reviews, and only the more button row is shown.
   */
  VideoInfo.DoubanReview[] reviews = null;

  public DoubanListAdapter(DoubanListActivity paramDoubanListActivity)
  {
    this.activity = paramDoubanListActivity;
    this.defaultIcon = BitmapFactory.decodeResource(paramDoubanListActivity.getResources(), R.drawable.douban_user);
  }

  /**
   * Replaces the whole array and redraws the list.
   */
  static void setReviews(DoubanListAdapter paramDoubanListAdapter, VideoInfo.DoubanReview[] paramArrayOfDoubanReview)
  {
    paramDoubanListAdapter.reviews = paramArrayOfDoubanReview;
    paramDoubanListAdapter.notifyDataSetChanged();
  }

  // One extra row at the end for the loading view or the "more" button.
  @Override
  public final int getCount()
  {
    if (this.reviews == null)
      return 1;
    return 1 + this.reviews.length;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // The position equal to reviews.length is the trailing extra row. It maps to null here instead
    // of going out of bounds.
    if ((this.reviews == null) || (paramInt == this.reviews.length))
      return null;
    return this.reviews[paramInt];
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    DoubanItemView localDoubanItemView;
    // Recycled rows can be cast back because this adapter only ever creates DoubanItemView rows.
    if (paramView == null)
      localDoubanItemView = new DoubanItemView(this.activity, this.activity);
    else
      localDoubanItemView = (DoubanItemView)paramView;
    VideoInfo.DoubanReview localDoubanReview = (VideoInfo.DoubanReview)getItem(paramInt);
    if (localDoubanReview == null)
    {
      // While still loading, the extra row shows only the spinner. After loading, it shows only
      // the more button. In setVisibility, 8 is View.GONE and 0 is View.VISIBLE.
      if (this.reviews == null)
      {
        localDoubanItemView.content.setVisibility(8);
        localDoubanItemView.loadingView.setVisibility(0);
        localDoubanItemView.moreButton.setVisibility(8);
      }
      else
      {
        localDoubanItemView.content.setVisibility(8);
        localDoubanItemView.loadingView.setVisibility(8);
        localDoubanItemView.moreButton.setVisibility(0);
        localDoubanItemView.moreButton.setOnClickListener(this.activity.reviewClickListener);
      }
    }
    else
    {
      localDoubanItemView.content.setVisibility(0);
      localDoubanItemView.loadingView.setVisibility(8);
      localDoubanItemView.moreButton.setVisibility(8);
      // Until the author icon is in the cache, the default icon is set. Setting it keeps a
      // recycled row from showing the previous author's picture.
      Bitmap localBitmap = ImageCache.loadBitmap(this.activity, localDoubanReview.authorIcon, false);
      if (localBitmap != null)
        localDoubanItemView.authorIcon.setImageBitmap(localBitmap);
      else
        localDoubanItemView.authorIcon.setImageBitmap(this.defaultIcon);
      localDoubanItemView.authorName.setText(localDoubanReview.authorName);
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = Integer.valueOf(localDoubanReview.rating);
      // The integer rate is formatted into the douban_rate string resource.
      localDoubanItemView.rateView.setText(this.activity.getResources().getString(R.string.douban_rate, arrayOfObject));
      localDoubanItemView.titleView.setText(localDoubanReview.title);
      localDoubanItemView.summaryView.setText(localDoubanReview.summary);
    }
    return localDoubanItemView;
  }
}
