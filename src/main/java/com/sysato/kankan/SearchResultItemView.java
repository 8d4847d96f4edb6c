/*
 * Represents one result row: it inflates the odd or even item layout into itself and keeps
 * references to its cover, title, rating, time and play icon views for SearchResultAdapter to
 * fill. Each measure pass stores the row's height in the static SearchActivity.rowHeight, so every
 * row writes to that one shared value.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysato.kankan.view.QxRatingBar;
import com.sysato.yingshi.R;

final class SearchResultItemView extends RelativeLayout {
   public View coverFrame;
   public ImageView coverImage;
   public TextView title;
   public View ratingContainer;
   public QxRatingBar ratingBar;
   public TextView rateText;
   public TextView playTimeText;
   public TextView durationText;
   public ImageView playIndicator;

   /**
    * odd is true for even list positions and picks list_item_odd; the view IDs must exist in both
    * layouts, or the matching fields stay null.
    */
   public SearchResultItemView(Context context, boolean odd) {
      super(context);
      int layout = R.layout.list_item_odd;
      if(!odd) {
         layout = R.layout.list_item_even;
      }

      LayoutInflater.from(context).inflate(layout, this);
      this.coverFrame = this.findViewById(R.id.video_cover_frame);
      this.coverImage = (ImageView)this.findViewById(R.id.video_cover);
      this.title = (TextView)this.findViewById(R.id.video_title);
      this.ratingContainer = this.findViewById(R.id.video_rate);
      this.ratingBar = (QxRatingBar)this.findViewById(R.id.video_ratingBar);
      this.rateText = (TextView)this.findViewById(R.id.video_rate_text);
      this.playTimeText = (TextView)this.findViewById(R.id.video_play_time);
      this.durationText = (TextView)this.findViewById(R.id.video_duration);
      this.playIndicator = (ImageView)this.findViewById(R.id.play_indicator);
   }

   protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The superclass call sets the measured size, so reading it earlier would give the previous
      // pass's height.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // remember the measured row height for the activity
      int resultHeight = this.getMeasuredHeight();
      // Writes only on change; rows of different heights overwrite each other, and the last one
      // measured wins.
      if(resultHeight != SearchActivity.rowHeight) {
         SearchActivity.rowHeight = resultHeight;
      }

   }
}
