/*
 * Backs the search result list: holds the loaded videos, the total reported by the search, and a
 * state that adds a status row after the results. State 0 shows only results, or a no-results
 * message when none are loaded; 2 adds an error row with a retry button, and any other nonzero
 * state adds a loading row. setVideos replaces the list and picks the state from totalCount,
 * getCount pads the rows up to SearchActivity.visibleRows, and getView fills positions without a
 * video with hidden placeholders. Clicks on the play icon and the retry button go through the two
 * delegates to the listeners set with setClickListeners.
 */
package com.sysato.kankan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.util.ArrayList;

final class SearchResultAdapter extends BaseAdapter {
   Context context;
   ArrayList videos;
   String keyword;
   /**
    * 0 means no status row; 2 shows the error row; any other value shows the loading row at
    * position count.
    */
   int state;
   int category;
   /**
    * Number of loaded videos, taken from videos.size(); totalCount is -1 when unknown or after a
    * negative total.
    */
   int count;
   int totalCount;
   int scrollState;
   boolean refreshPending;
   VideoInfo selectedVideo;
   /**
    * Created once and shared by every row; they read itemClickListener and retryClickListener on
    * each click.
    */
   View.OnClickListener itemClickDelegate = new ItemClickDelegate(this);
   View.OnClickListener retryClickDelegate = new RetryClickDelegate(this);
   View.OnClickListener itemClickListener;
   View.OnClickListener retryClickListener;

   public SearchResultAdapter(Context context) {
      this.context = context;
      this.state = 0;
      // This shares the static SearchActivity.emptyResults list by reference until setVideos
      // supplies another list.
      this.videos = SearchActivity.emptyResults;
      this.count = 0;
      this.totalCount = -1;
      this.scrollState = 0;
      this.refreshPending = false;
      this.category = -1;
      this.keyword = null;
      this.selectedVideo = null;
   }

   /**
    * Triggers a redraw so getCount and getView pick up the added or removed status row.
    */
   public final void setState(int state) {
      this.state = state;
      this.notifyDataSetChanged();
   }

   public final void setClickListeners(View.OnClickListener itemClick, View.OnClickListener retryClick) {
      this.itemClickListener = itemClick;
      this.retryClickListener = retryClick;
   }

   /**
    * A negative totalCount switches back to the shared empty results with state 1. Otherwise the
    * given list is kept by reference and must be non-null, since its size is read, and state
    * resets to 0.
    */
   public final void setVideos(ArrayList videos, int totalCount) {
      if(totalCount < 0) {
         this.videos = SearchActivity.emptyResults;
         this.count = 0;
         this.totalCount = -1;
         this.state = 1;
      } else {
         this.videos = videos;
         this.count = videos.size();
         this.totalCount = totalCount;
         this.state = 0;
      }

      this.notifyDataSetChanged();
   }

   /**
    * False when totalCount is -1 or every result is loaded; e.g. count 20 of 45 gives true.
    */
   public final boolean hasMore() {
      return this.count < this.totalCount;
   }

   /**
    * Adds one row for the status row, or for the empty message when count is 0, then pads up to
    * visibleRows. E.g. count 3, state 1, limit 8 gives 8; count 20, state 0 gives 20.
    */
   public final int getCount() {
      int rowCount = this.count;
      if(this.state != 0 || this.count == 0) {
         ++rowCount;
      }

      if(rowCount < SearchActivity.visibleRows) {
         rowCount = SearchActivity.visibleRows;
      }

      return rowCount;
   }

   public final Object getItem(int position) {
      Object ret = null;
      // Padding positions past the loaded list return null, which getView renders as a blank row.
      if(position >= 0 && position < this.videos.size()) {
         ret = this.videos.get(position);
      }

      return ret;
   }

   public final long getItemId(int position) {
      return position;
   }

   /**
    * Types match the layouts getView inflates, so recycled views fit: 0 is the no-results text, 1
    * and 2 the error row, 3 and 4 the loading row, 5 and 6 result rows, with position parity
    * choosing between the alternating layouts.
    */
   public final int getItemViewType(int position) {
      int viewType;
      if(this.state == 0 && this.count == 0 && position == 0) {
         viewType = 0;
      } else if(this.state != 0 && position == this.count) {
         // E.g. state 2 with count 3 puts the status row at position 3, which is odd, giving type
         // 2.
         viewType = this.state == 2?(position % 2 == 0?1:2):(position % 2 == 0?3:4);
      } else {
         viewType = position % 2 == 0?5:6;
      }

      return viewType;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // The status row is inflated only when no view is recycled; a recycled one is reused as it
      // is, because its view type already fixes the layout.
      if(this.state != 0 && position == this.count) {
         if(convertView == null) {
            if(this.state == 2) {
               int layout = R.layout.list_error_item_odd;
               // Even positions use the _odd layout and odd positions the _even one, matching the
               // flag passed to SearchResultItemView.
               if(position % 2 != 0) {
                  layout = R.layout.list_error_item_even;
               }

               view = LayoutInflater.from(this.context).inflate(layout, parent, false);
               ((Button)view.findViewById(R.id.loading_error_btn)).setOnClickListener(this.retryClickDelegate);
            } else {
               int layout = R.layout.list_loading_item_odd;
               if(position % 2 != 0) {
                  layout = R.layout.list_loading_item_even;
               }

               view = LayoutInflater.from(this.context).inflate(layout, parent, false);
            }
         }
      } else if(this.count == 0 && position == 0) {
         view = LayoutInflater.from(this.context).inflate(R.layout.list_text_item_odd, parent, false);
         ((TextView)view.findViewById(R.id.item_text)).setText(R.string.no_video_list);
      } else {
         SearchResultItemView item;
         if(convertView == null) {
            item = new SearchResultItemView(this.context, position % 2 == 0);
            view = item;
         } else {
            item = (SearchResultItemView)convertView;
         }

         VideoInfo album = (VideoInfo)getItem(position);
         // Padding rows hide every part, using INVISIBLE for most of them so the row keeps its
         // layout space while the list fills visibleRows.
         if(album == null) {
            item.coverFrame.setVisibility(View.INVISIBLE);
            item.title.setVisibility(View.INVISIBLE);
            item.durationText.setVisibility(View.INVISIBLE);
            item.playIndicator.setVisibility(View.INVISIBLE);
            item.ratingContainer.setVisibility(View.GONE);
            item.playTimeText.setVisibility(View.GONE);
         } else {
            item.coverFrame.setVisibility(View.VISIBLE);
            item.title.setVisibility(View.VISIBLE);
            item.durationText.setVisibility(View.VISIBLE);
            item.playIndicator.setVisibility(View.VISIBLE);
            // When ImageCache returns no bitmap, the default cover is set, so a recycled row never
            // keeps the previous video's image.
            Bitmap bitmap = ImageCache.loadBitmap(this.context, album.image, false);
            if(bitmap != null) {
               item.coverImage.setImageBitmap(bitmap);
            } else {
               item.coverImage.setImageResource(R.drawable.default_cover);
            }

            item.title.setText(album.title);
            item.ratingContainer.setVisibility(View.VISIBLE);
            VideoUtils.setRatingValue(item.ratingBar, item.rateText, album.avgScore);
            item.playTimeText.setVisibility(View.GONE);
            item.durationText.setText(VideoUtils.formatEpisodeCount(this.context, album));
            // The tag carries the video so the itemClickListener can tell which row's play icon
            // was clicked; setFocusable(false) keeps the icon from taking focus away from the row.
            item.playIndicator.setTag(album);
            item.playIndicator.setOnClickListener(this.itemClickDelegate);
            item.playIndicator.setFocusable(false);
         }
      }

      return view;
   }

   /**
    * Must stay above the largest type getItemViewType returns, which is 6.
    */
   public final int getViewTypeCount() {
      return 8;
   }
}
