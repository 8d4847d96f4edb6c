package com.sysato.kankan.myqianxun;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.PlayHistoryItem;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.util.ArrayList;

/**
 * Shows play records padded with blank rows to at least HistoryActivity.visibleRowCount rows.
 * records holds everything and filteredRecords holds what is shown.
 */
final class HistoryAdapter extends SelectableAdapter
{
 private ArrayList records;
 private ArrayList filteredRecords;
 final HistoryActivity historyActivity;

 public HistoryAdapter(HistoryActivity historyActivity, Context context)
 {
 		super(context);
this.historyActivity = historyActivity;
 }

  @Override
  public final void select(int index)
  {
    // Index -1 shows all records, and any other index keeps only records whose video type equals
    // it. Records must already be loaded, since the loop does not check for null.
    if((selectedIndex != index || selectedKey != null))
    {
      selectedIndex = index;
      selectedKey = null;
      if(index == -1)
      {
        filteredRecords = records;
        notifyDataSetChanged();
      } else
      {
        filteredRecords = new ArrayList();
        for (Object record : records) {
        	// Records without a video are left out of any type filter but still appear under -1.
        	if ((null != ((PlayHistoryItem) record).video) && (((PlayHistoryItem) record).video.type == index))
        	filteredRecords.add(record);
        }
        notifyDataSetChanged();
      }
    }
  }

 @Override
 public final void loadItems()
 {
		// Reloading also drops any type filter; refresh applies it again.
		records = VideoDbHelper.getPlayRecords(context);
   filteredRecords  = records;
 }


 public final int getCount()
 {
// With visibleRowCount 6, 2 records give 6 rows and 9 records give 9.
return (filteredRecords != null) && (!filteredRecords.isEmpty()) ? (filteredRecords.size() < HistoryActivity.visibleRowCount ? HistoryActivity.visibleRowCount: filteredRecords.size()) : 
HistoryActivity.visibleRowCount;
 }

 public final Object getItem(int position)
 {
// Returns null for padding positions, and whenever there are no records.
return filteredRecords == null || filteredRecords.isEmpty() ? null : ((position < filteredRecords.size()) ? filteredRecords.get(position) : null);
 }

 public final int getItemViewType(int position)
 {
// Type 2 marks the empty-message row. Other rows alternate by position.
return (position == 0) && ((filteredRecords == null) || (filteredRecords.size() == 0)) ? 2 : position % 2;
 }

 public final View getView(int position, View convertView, ViewGroup parent)
 {
     PlayHistoryItem item = (PlayHistoryItem) getItem(position);
  HistoryItemView historyItemView;
  View view;
  if(convertView == null)
  {
  // With no records, position 0 always gets a freshly inflated message row.
  if((position == 0) && ((filteredRecords == null) || (filteredRecords.size() == 0)))
  {
  view = LayoutInflater.from(context).inflate(R.layout.list_text_item_odd, parent, false);
  ((TextView)view.findViewById(R.id.item_text)).setText(R.string.no_play_record);
   return view;
  }
   else
   historyItemView  = new HistoryItemView(context, position % 2);
  }
  else
  if((position == 0) && ((filteredRecords== null) || (filteredRecords.size() == 0)))
  {
  view = LayoutInflater.from(context).inflate(R.layout.list_text_item_odd, parent, false);
  ((TextView)view.findViewById(R.id.item_text)).setText(R.string.no_play_record);
   return view;
  }else {
    historyItemView = (HistoryItemView) convertView;
   }
  if(item != null)
  { 
  // All children are reset because a recycled view may have been a padding row.
  historyItemView.coverImage.setVisibility(View.VISIBLE);
  historyItemView.downloadIcon.setVisibility(View.GONE);
    historyItemView.durationView.setVisibility(View.VISIBLE);
  historyItemView.playIndicator.setVisibility(View.VISIBLE);
  historyItemView.playTimeView.setVisibility(View.VISIBLE);
  historyItemView.rateView.setVisibility(View.VISIBLE);
  historyItemView.titleView.setVisibility(View.VISIBLE);
   historyItemView.coverFrame.setVisibility(View.VISIBLE);
   // A record without a video is filled in from its category. The result is stored on the record
   // and saved with setFavourite(..., false). If the lookup fails, the row is returned with the
   // default cover, no texts and no play indicator, so nothing of a record that a recycled row
   // showed before stays on it.
   if (item.video == null )
    {
   	  item.video = TaskFactory.fetchVideoInfo(item.category);
   	 if (item.video == null )
   	 {
   	  historyItemView.coverImage.setImageResource(R.drawable.default_cover);
   	  historyItemView.titleView.setText("");
   	  historyItemView.playTimeView.setText("");
   	  historyItemView.playIndicator.setVisibility(View.GONE);
   	  return historyItemView;
   	 }
   	 VideoDbHelper.setFavourite(context, item.video, false);
    }
  //get cover art
    String url = item.video.image;
    Bitmap coverBitmap = ImageCache.loadBitmap(context, url, false);

   if(coverBitmap != null)
   {
    historyItemView.coverImage.setImageBitmap(coverBitmap);
   } else
   {
    historyItemView.coverImage.setImageResource(R.drawable.default_cover);
   }

   historyItemView.titleView.setText(item.video.title);
   historyItemView.rateView.setVisibility(View.GONE);

   // History rows show no duration.
   historyItemView.durationView.setText("");
   historyItemView.playTimeView.setVisibility(View.VISIBLE);
   historyItemView.playTimeView.setText(VideoUtils.getPlayRecordText(context, item.video, item.episodeId, item.position));
   // The tag is the whole record, so HistoryItemAction can read its episodeId on tab 0.
   historyItemView.playIndicator.setTag(item);
   historyItemView.playIndicator.setOnClickListener(historyActivity.clickListener);
   // The indicator is not focusable, so the row itself still receives list item clicks.
   historyItemView.playIndicator.setFocusable(false);
  } else
  {
  // Padding rows hide every child.
  historyItemView.coverImage.setVisibility(View.GONE);
  historyItemView.downloadIcon.setVisibility(View.GONE);
  historyItemView.durationView.setVisibility(View.GONE);
  historyItemView.playIndicator.setVisibility(View.GONE);
  historyItemView.playTimeView.setVisibility(View.GONE);
  historyItemView.rateView.setVisibility(View.GONE);
  historyItemView.titleView.setVisibility(View.GONE);
   historyItemView.coverFrame.setVisibility(View.GONE);
  }
  
  return historyItemView;
 }
}
