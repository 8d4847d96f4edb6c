/*
 * Grid cell for one video. It inflates the item layout into itself and keeps its cover image,
 * title and rating bar for the adapter to fill when binding.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankan.view.QxRatingBar;
import com.sysato.yingshi.R;

final class GridItemView extends GridItemBase {
	public ImageView coverImage;
	public TextView titleText;
	public QxRatingBar ratingBar;

	public GridItemView(Context context, int spacing) {
		super(context, spacing);
		LayoutInflater.from(context).inflate(R.layout.grid_item, this);
		coverImage = ((ImageView) findViewById(R.id.video_cover));
		titleText = ((TextView) findViewById(R.id.video_title));
		ratingBar = ((QxRatingBar) findViewById(R.id.video_ratingBar));
	}
}
