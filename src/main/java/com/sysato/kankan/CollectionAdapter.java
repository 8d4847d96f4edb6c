package com.sysato.kankan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.util.Random;

/**
 * Adapter for one collection's items. It always reports at least visibleRowCount rows, padding
 * with blank rows, plus one extra row while not ready.
 */
final class CollectionAdapter extends BaseAdapter {
    final HomeActivity activity;
    
    /**
     * Cleared when the collection dialog is cancelled.
     */
    String pendingSelection;
    
    /**
     * Current state of the adapter;
     * 0: ready;
     * 1: loading;
     * 2: error;
     */
    int state;
    
    /** the random index of the imageUrls that should be used as the collection cover. -1 if no collection or collection has no imageUrls */
    int randomIndex;
    
    /** the collection currently being selected for user playback */
    CollectionList.CollectionItem currentItem;
    
    /** the base collection metadata that provides additional info */
    Collections.Collection collection;
    
    /**
     * Null until a list is set; null means nothing is loaded yet.
     */
    CollectionList.CollectionItem[] items;

    public CollectionAdapter(HomeActivity activity, Context context, Collections.Collection collection) {
        super();
        this.activity = activity;
        this.context = context;
        this.state = 0;
        
        // the collection metadata object that provides additional info
        this.collection = collection;
        // nextInt needs a positive bound, so empty imageUrls get -1 as missing ones do; the index is
        // otherwise in [0, imageUrls.length).
        if (collection != null && collection.imageUrls != null && collection.imageUrls.length > 0) {
            // randomly pick a tag index for the collection image
            this.randomIndex = new Random().nextInt(collection.imageUrls.length);
        } else {
            this.randomIndex = -1;
        }
        
        // the actual list of all collection items
        this.items = null;
    }
    
    Context context;
    
    /**
     * Rows needed to fill a list: list height divided by row height, rounded up. Example: 1000 and
     * 180 give (1000 + 179) / 180 = 6.
     */
    public final void updateVisibleCount() {
        // calculate the number of items to be displayed for each list
        if (HomeActivity.listHeight > 0 && HomeActivity.rowHeight > 0) {
            HomeActivity.visibleRowCount = (HomeActivity.listHeight + HomeActivity.rowHeight - 1) / HomeActivity.rowHeight;
        } else {
            HomeActivity.visibleRowCount = 5; // the default size when it can not be calculated
        }
        // visibleRowCount is static and shared by every adapter, but only this one is notified.
        notifyDataSetChanged();
    }
    
    public final void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }
    
    public final void setList(CollectionList list) {
        // A missing list means loading state, not error.
        if (list == null || list.items == null) {
            this.items = null;
            this.state = 1;
        } else {
            this.items = list.items;
            this.state = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Example: 2 items, not ready, visibleRowCount 6: the count is 3, and 6 is returned.
     */
    @Override
    public final int getCount() {
        int count = (this.items == null) ? 0 : this.items.length; // count of actual items
        if (this.state != 0) {
            count++;
        }
        return (count < HomeActivity.visibleRowCount) ? HomeActivity.visibleRowCount : count;
    }

    @Override
    public final Object getItem(int position) {
        // Null for every padding or status row.
        return position >= 0
                && this.items != null
                && position < this.items.length
                ? this.items[position] : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    /**
     * Types 0 (error) and 1 (loading) occur only at position 0 with no items. Otherwise 2 is for
     * even rows and 3 for odd, so recycled rows keep their layout.
     */
    @Override
    public final int getItemViewType(int position) {
        return position == 0 && (this.items == null || this.items.length == 0)
                ? ((this.state == 2) ? 0 : 1)
                        : 2 + position % 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
            CollectionList.CollectionItem item = (CollectionList.CollectionItem)getItem(position);
            // Real items and every row past 0 use the item view. When items exist, the extra
            // status row is therefore drawn as a blank placeholder.
            if (item != null || position != 0) {
                CollectionItemView view;
                // Reuse is safe because the view type fixes the odd or even layout.
                if (convertView == null) {
                    view = new CollectionItemView(this.context, position % 2 == 0);
                } else {
                    view = (CollectionItemView)convertView;
                }
                if (item == null) {
                    // position is beyond the size of actual data, use an empty placeholder
                    view.coverFrame.setVisibility(View.INVISIBLE);
                    view.title.setVisibility(View.INVISIBLE);
                    view.playIndicator.setVisibility(View.INVISIBLE);
                    view.line1.setVisibility(View.GONE);
                    view.line2.setVisibility(View.GONE);
                    view.rateContainer.setVisibility(View.GONE);
                } else {
                    String coverUrl = item.image;
                    view.coverFrame.setVisibility(View.VISIBLE);
                    view.title.setVisibility(View.VISIBLE);
                    view.playIndicator.setVisibility(View.VISIBLE);
                    
                    Bitmap bitmap = ImageCache.loadBitmap(this.context, coverUrl, false);
                    if (bitmap != null) {
                        view.cover.setImageBitmap(bitmap);
                    } else {
                        view.cover.setImageResource(R.drawable.default_cover);
                    }
                    view.title.setText(item.title);
                    
                    // Type 1 marks line1 as a rating, which must parse as a float. The rating
                    // bar takes line1's place and line2 shows as text.
                    if (item.line1Type == 1) {
                        view.line1.setVisibility(View.GONE);
                        view.rateContainer.setVisibility(View.VISIBLE);
                        VideoUtils.setRatingValue(view.ratingBar, view.rateText, Float.parseFloat(item.line1));
                        view.line2.setVisibility(View.VISIBLE);
                        HomeActivity.setInfoText(this.context, item.line2Type, item.line2, view.line2);
                    } else {
                        view.line1.setVisibility(View.VISIBLE);
                        HomeActivity.setInfoText(this.context, item.line1Type, item.line1, view.line1);
                        
                        // The same rule applies to line2 when line1 is plain text.
                        if (item.line2Type == 1) {
                            view.rateContainer.setVisibility(View.VISIBLE);
                            VideoUtils.setRatingValue(view.ratingBar, view.rateText, Float.parseFloat(item.line2));
                            view.line2.setVisibility(View.GONE);
                        } else {
                            view.rateContainer.setVisibility(View.GONE);
                            view.line2.setVisibility(View.VISIBLE);
                            HomeActivity.setInfoText(this.context, item.line2Type, item.line2, view.line2);
                        }
                    }
                    
                    // The item rides on the tag for the click listener. Unfocusable, the indicator
                    // leaves the row's own item click working.
                    view.playIndicator.setTag(item);
                    view.playIndicator.setOnClickListener(activity.playClickListener);
                    view.playIndicator.setFocusable(false);
                }

                return view;
            }
            
            View view;
            // A recycled status view is reused as is; types 0 and 1 keep error and loading views
            // apart.
            if (convertView == null) {
                if (this.state == 2) {
                    view = inflater.inflate(R.layout.list_error_item_odd, parent, false);
                    final Button button = (Button)view.findViewById(R.id.loading_error_btn);
                    // The retry button is wired only on newly inflated error rows.
                    button.setOnClickListener(activity.reloadClickListener);
                } else {
                    view = inflater.inflate(R.layout.list_loading_item_odd, parent, false);
                }
            } else {
                view = convertView;
            }
            
            return view;
    }

    @Override
    public final int getViewTypeCount() {
        // Error, loading and the two row parities.
        return 4;
    }

    @Override
    public final boolean isEmpty() {
        // Counts only real items and ignores the padding getCount adds.
        return this.items == null || this.items.length <= 0;
    }
}
