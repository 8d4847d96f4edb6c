/*
 * List adapter for a video's reviews. Until setReviews supplies an array, it shows a single
 * loading row. After that it shows one row per review, then a final row holding the more button
 * wired to the activity's reviewClickListener. Review rows use cached author icons and fall back
 * to a default bitmap decoded once in the constructor.
 */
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
  VideoInfo.DoubanReview[] reviews = null;

  public DoubanListAdapter(DoubanListActivity activity)
  {
    this.activity = activity;
    this.defaultIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.douban_user);
  }

  /**
   * Static setter that replaces the array and refreshes the list. Passing null returns the list to
   * the single loading row.
   */
  static void setReviews(DoubanListAdapter adapter, VideoInfo.DoubanReview[] reviews)
  {
    adapter.reviews = reviews;
    adapter.notifyDataSetChanged();
  }

  // One extra row at the end for the loading view or the "more" button.
  @Override
  public final int getCount()
  {
    if (this.reviews == null)
      return 1;
    // Three reviews give four rows: indices 0 to 2 for reviews and 3 for the extra row.
    return 1 + this.reviews.length;
  }

  @Override
  public final Object getItem(int position)
  {
    // The extra row is the index equal to reviews.length, or index 0 while reviews is null. It has
    // no item, which getView and the item click handler use to tell it apart.
    if ((this.reviews == null) || (position == this.reviews.length))
      return null;
    return this.reviews[position];
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    DoubanItemView itemView;
    if (convertView == null)
      itemView = new DoubanItemView(this.activity, this.activity);
    else
      itemView = (DoubanItemView)convertView;
    VideoInfo.DoubanReview review = (VideoInfo.DoubanReview)getItem(position);
    if (review == null)
    {
      // While still loading, the extra row shows only the spinner. After loading, it shows only
      // the more button.
      if (this.reviews == null)
      {
        itemView.content.setVisibility(View.GONE);
        itemView.loadingView.setVisibility(View.VISIBLE);
        itemView.moreButton.setVisibility(View.GONE);
      }
      else
      {
        itemView.content.setVisibility(View.GONE);
        itemView.loadingView.setVisibility(View.GONE);
        itemView.moreButton.setVisibility(View.VISIBLE);
        itemView.moreButton.setOnClickListener(this.activity.reviewClickListener);
      }
    }
    else
    {
      itemView.content.setVisibility(View.VISIBLE);
      itemView.loadingView.setVisibility(View.GONE);
      itemView.moreButton.setVisibility(View.GONE);
      // When the cache returns no bitmap, the default icon is set, so a recycled row never keeps a
      // previous author's icon.
      Bitmap bitmap = ImageCache.loadBitmap(this.activity, review.authorIcon, false);
      if (bitmap != null)
        itemView.authorIcon.setImageBitmap(bitmap);
      else
        itemView.authorIcon.setImageBitmap(this.defaultIcon);
      itemView.authorName.setText(review.authorName);
      itemView.rateView.setText(this.activity.getResources().getString(R.string.douban_rate, review.rating));
      itemView.titleView.setText(review.title);
      itemView.summaryView.setText(review.summary);
    }
    return itemView;
  }
}
