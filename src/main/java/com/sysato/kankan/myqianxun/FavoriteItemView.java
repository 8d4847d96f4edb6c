/*
 * A favourites list row. The constructor inflates the odd or the even layout into this
 * RelativeLayout and keeps references to its children, which FavoriteAdapter shows, hides and
 * fills for each row. Measuring the row also stores its height for FavoriteLayoutListener.
 */
package com.sysato.kankan.myqianxun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysato.yingshi.R;

final class FavoriteItemView extends RelativeLayout
{
    public ImageView statusIcon;
    public ImageView downloadIcon;
 	 public ImageView coverImage;
 	 public TextView   titleView;
    public View       rateView;
 	 public TextView   playTimeView;
    public TextView   durationView;
    public ImageView  playIndicator;
    public FrameLayout coverFrame;

    /**
     * mod is position % 2 from the adapter. Position 4 gets list_item_odd, and position 5, or any
     * other non-zero mod, gets list_item_even.
     */
    public FavoriteItemView(Context context, int mod)
    {
        super(context);
        int layoutId;
        if(mod == 0)
            layoutId = R.layout.list_item_odd;
        else
            layoutId = R.layout.list_item_even;
        LayoutInflater.from(context).inflate(layoutId, this);
        // findViewById returns null for an id the inflated layout lacks. FavoriteAdapter calls
        // setVisibility on all nine fields, so both layouts need every one of these ids.
        statusIcon = (ImageView)findViewById(R.id.video_status);
        downloadIcon = (ImageView)findViewById(R.id.download_status);
        coverImage = (ImageView)findViewById(R.id.video_cover);
        titleView = (TextView)findViewById(R.id.video_title);
        rateView = findViewById(R.id.video_rate);
        playTimeView = (TextView)findViewById(R.id.video_play_time);
        durationView = (TextView)findViewById(R.id.video_duration);
        playIndicator = (ImageView)findViewById(R.id.play_indicator);
        coverFrame = (FrameLayout)findViewById(R.id.video_cover_frame);
    }

    @Override
    protected final void onMeasure(int w, int h) {
    	super.onMeasure(w, h);
        int height = getMeasuredHeight();
        // Each measured row stores its height in the static FavoriteActivity.rowHeight, which
        // FavoriteLayoutListener divides the list height by. The row measured last wins.
        if(height != FavoriteActivity.rowHeight)
        {
        FavoriteActivity.rowHeight = height;
        }
    }
}
