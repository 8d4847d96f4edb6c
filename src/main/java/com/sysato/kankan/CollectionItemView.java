/*
 * A list row for one collection item, which inflates the odd or even row layout into itself. It
 * keeps references to the cover, title, two info lines, rating widgets and play indicator, so
 * CollectionAdapter can fill a recycled row without further lookups.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankan.view.QxRatingBar;
import com.sysato.yingshi.R;

final class CollectionItemView extends FrameLayout {
    public View coverFrame;
    public ImageView cover;
    public ImageView playIndicator;
    public TextView title;
    public TextView line1;
    public TextView line2;
    public View rateContainer;
    public QxRatingBar ratingBar;
    public TextView rateText;
    
    public CollectionItemView(Context context, boolean odd) {
        super(context);
        // The caller picks the flag, and CollectionAdapter passes position % 2 == 0, so rows at
        // even positions get collection_item_odd.
        int layoutId = odd ? R.layout.collection_item_odd : R.layout.collection_item_even;
        // With this view as the root, the layout becomes a child of this FrameLayout, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(layoutId, this);
        
        this.coverFrame = findViewById(R.id.video_cover_frame);
        this.cover = (ImageView)findViewById(R.id.video_cover);
        this.title = (TextView)findViewById(R.id.video_title);
        this.line1 = (TextView)findViewById(R.id.video_line1);
        this.line2 = (TextView)findViewById(R.id.video_line2);
        this.rateContainer = findViewById(R.id.video_rate);
        this.ratingBar = (QxRatingBar)findViewById(R.id.ratingBar);
        this.rateText = (TextView)findViewById(R.id.rate_text);
        this.playIndicator = (ImageView)findViewById(R.id.play_indicator);
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every measure stores the row height in the shared rowHeight. updateVisibleCount divides
        // the list height by that value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // All rows write one static value, so the row measured last sets rowHeight for every
        // adapter.
        if (height != HomeActivity.rowHeight) {
            HomeActivity.rowHeight = height;
        }
    }
}
