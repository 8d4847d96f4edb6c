/*
 * Feeds the favourites list view from FavoriteActivity.favouriteList. loadItems reads that list
 * from VideoDbHelper. select either narrows it to one VideoInfo.type or restores the full list.
 * getView turns the shown items into FavoriteItemView rows, adds blank padding rows after them,
 * and uses a single text row at position 0 when nothing is shown. The activity and the adapter
 * share favouriteList: setItems and loadItems write it on the activity, and select(-1) points
 * items back at it. Each row's play indicator carries its VideoInfo as the tag and uses the
 * activity's clickListener.
 */
package com.sysato.kankan.myqianxun;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.util.ArrayList;

/**
 * Shows favourites padded with blank rows, so the list always has at least
 * FavoriteActivity.visibleRowCount rows.
 */
final class FavoriteAdapter extends SelectableAdapter
{
 /**
  * The rows being shown. This is either the very list object held in
  * favoriteActivity.favouriteList or a new filtered copy of it. It may be null, which getCount,
  * getItem and getView all treat as empty.
  */
 private ArrayList items;
 /**
  * The owning activity. getView reads its list view, clickListener and strings from it, and select
  * reads its favourite list.
  */
 final FavoriteActivity favoriteActivity;

 public FavoriteAdapter(FavoriteActivity favoriteActivity, Context context)
 {
 		super(context);
this.favoriteActivity = favoriteActivity;
 }

  @Override
  public final void select(int index)
  {
    // Picking the same index again with no selectedKey does nothing. A non-null selectedKey forces
    // a rebuild, and it is cleared on the way.
    if((selectedIndex != index || selectedKey != null))
    {
      selectedIndex = index;
      selectedKey = null;
      // Index -1 removes the filter: items shares the activity's list again and the list scrolls
      // back to the top.
      if(index == -1)
      {
        items = favoriteActivity.favouriteList;
        notifyDataSetChanged();
        favoriteActivity.listView.setSelection(0);
      } else
      {
        // Any other index builds a new list that keeps, in their original order, only the non-null
        // favourites whose type equals index. For example, index 3 keeps only type-3 favourites.
        // The full list stays untouched, so -1 can bring it back.
        items = new ArrayList();
        for (Object favourite : favoriteActivity.favouriteList) {
        	if ((null != favourite) && (((VideoInfo) favourite).type == index))
        	items.add(favourite);
        }
        notifyDataSetChanged();
      }
    }
  }

 /**
  * Puts the same list object on both the activity and the adapter and drops any filter. It does
  * not call notifyDataSetChanged itself.
  */
 public final void setItems(ArrayList arraylist)
 {
 		favoriteActivity.favouriteList = arraylist;
   items = arraylist;
 }

 @Override
 public final void loadItems()
 {
 		// Reloads from the database and drops any type filter (refresh applies it again). The
 		// first call comes from SelectableAdapter's constructor, before favoriteActivity is set,
 		// so the activity is reached through context.
 		FavoriteActivity activity = (FavoriteActivity) context;
 		activity.favouriteList = VideoDbHelper.getUnsyncedFavourites(context);
   items  = activity.favouriteList;
 }


 public int getCount()
 {
// Returns at least visibleRowCount rows: with visibleRowCount 6, 3 favourites give 6 rows and 8
// favourites give 8.
return (items != null) && (!items.isEmpty()) ? (items.size() < FavoriteActivity.visibleRowCount ? FavoriteActivity.visibleRowCount: items.size()) : 
FavoriteActivity.visibleRowCount;
 }

 /**
  * Positions at or past the end of the data return null; that null marks a blank padding row.
  * FavoriteItemClick and FavoriteContextMenu check for null to ignore such rows.
  */
 public Object getItem(int position)
 {
return items == null || items.isEmpty() ? null : ((position < items.size()) ? items.get(position) : null);
 }

 /**
  * Returns 2 for the empty-list text row at position 0. Every other position gets 0 or 1 in turn,
  * so position 5 gets type 1, the same as FavoriteItemView's mod.
  */
 public int getItemViewType(int position)
 {
return (position == 0) && ((items == null) || (items.size() == 0)) ? 2 : position % 2;
 }

 public View getView(int position, View convertView, ViewGroup parent)
 {
     VideoInfo item = (VideoInfo) getItem(position);
  FavoriteItemView favoriteItemView;
  View view;
  // The empty-list text row is always inflated fresh and returned at once, whether or not a
  // convertView was passed. Any other convertView is cast to FavoriteItemView.
  if(convertView == null)
  {
  if((position == 0) && ((items == null) || (items.size() == 0)))
  {
  view = LayoutInflater.from(context).inflate(R.layout.list_text_item_odd, parent, false);
  ((TextView)view.findViewById(R.id.item_text)).setText(R.string.no_favorite);
   return view;
  }
   else
   favoriteItemView  = new FavoriteItemView(context, position % 2);
  }
  else
  if((position == 0) && ((items== null) || (items.size() == 0)))
  {
  view = LayoutInflater.from(context).inflate(R.layout.list_text_item_odd, parent, false);
  ((TextView)view.findViewById(R.id.item_text)).setText(R.string.no_favorite);
   return view;
  }else {
    favoriteItemView = (FavoriteItemView) convertView;
   }
  if(item != null)
  { 
  // Every child is set each time because a recycled view may last have been a blank padding row.
  favoriteItemView.coverImage.setVisibility(View.VISIBLE);
  favoriteItemView.downloadIcon.setVisibility(View.GONE);
    favoriteItemView.durationView.setVisibility(View.VISIBLE);
  favoriteItemView.playIndicator.setVisibility(View.VISIBLE);
  favoriteItemView.playTimeView.setVisibility(View.VISIBLE);
  favoriteItemView.rateView.setVisibility(View.VISIBLE);
  favoriteItemView.titleView.setVisibility(View.VISIBLE);
   favoriteItemView.coverFrame.setVisibility(View.VISIBLE);
   //get cover art
    String url = item.image;
    // When loadBitmap returns null, the default cover is set instead, so a recycled row never
    // keeps the cover of an earlier video.
    Bitmap coverBitmap = ImageCache.loadBitmap(context, url, false);

   if(coverBitmap != null)
   {
    favoriteItemView.coverImage.setImageBitmap(coverBitmap);
   } else
   {
    favoriteItemView.coverImage.setImageResource(R.drawable.default_cover);
   }
   // The status icon is shown only for ids that VideoDbHelper.isPendingFavourite reports as
   // pending. Otherwise it is hidden again.
   if(VideoDbHelper.isPendingFavourite(context, item.id))
   {
    favoriteItemView.statusIcon.setVisibility(View.VISIBLE);
   }
    else
   {
    favoriteItemView.statusIcon.setVisibility(View.GONE);
   }

   favoriteItemView.titleView.setText(item.title);
   // The rate view was made visible above and is hidden again here, so favourite rows never show a
   // rating.
   favoriteItemView.rateView.setVisibility(View.GONE);

   String durationText = VideoUtils.formatEpisodeOrDuration(context, item.episodesCount, item.duration);
   favoriteItemView.durationView.setText(durationText);
   // A type-3 favourite with at least one episode shows episodes[0]'s title as its recent update.
   // Every other favourite shows its play count.
   favoriteItemView.playTimeView.setVisibility(View.VISIBLE);
   // only for updated ones
   if ((item.type == 3) && (item.episodesCount >0))
   favoriteItemView.playTimeView.setText(favoriteActivity.getString(R.string.recent_update, item.episodes[0].title));
   else
   favoriteItemView.playTimeView.setText(favoriteActivity.getString(R.string.play_time, Integer.valueOf(item.playCount)));
   favoriteItemView.playIndicator.setTag(item);
   favoriteItemView.playIndicator.setOnClickListener(favoriteActivity.clickListener);
   // A focusable child inside a ListView row keeps the row from getting item clicks, so the
   // indicator is made non-focusable and FavoriteItemClick still fires.
   favoriteItemView.playIndicator.setFocusable(false);
  } else
  {
  // For a padding row, whose item is null, all nine children are hidden, the status icon included,
  // which leaves a blank row.
  favoriteItemView.coverImage.setVisibility(View.GONE);
  favoriteItemView.downloadIcon.setVisibility(View.GONE);
  favoriteItemView.durationView.setVisibility(View.GONE);
  favoriteItemView.playIndicator.setVisibility(View.GONE);
  favoriteItemView.playTimeView.setVisibility(View.GONE);
  favoriteItemView.rateView.setVisibility(View.GONE);
   favoriteItemView.statusIcon.setVisibility(View.GONE);
  favoriteItemView.titleView.setVisibility(View.GONE);
   favoriteItemView.coverFrame.setVisibility(View.GONE);
  }
  
  return favoriteItemView;
 }
}
