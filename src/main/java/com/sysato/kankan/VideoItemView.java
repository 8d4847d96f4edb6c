/*
 * A list row that inflates its odd or even layout into itself and keeps public references to its
 * child views, which ChannelListAdapter shows, hides and fills. Each measure pass also publishes
 * the row's height to ChannelsActivity.rowHeight.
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

final class VideoItemView extends RelativeLayout {

	public View coverFrame;
	public ImageView cover;
	public TextView title;
	public TextView playTime;
	public TextView duration;
	public ImageView playIndicator;

	public View rateContainer;
	public QxRatingBar ratingBar;
	public TextView rateText;

	public VideoItemView(Context context, boolean odd) {
		super(context);
		// ChannelListAdapter passes true for even positions, so position 0 gets list_item_odd.
		int layoutId = odd ? R.layout.list_item_odd
				: R.layout.list_item_even;

		// Inflating with this view as the root attaches the layout's children directly, and the
		// findViewById calls below depend on that.
		LayoutInflater.from(context).inflate(layoutId, this);
		coverFrame = findViewById(R.id.video_cover_frame);
		cover = (ImageView) findViewById(R.id.video_cover);
		title = (TextView) findViewById(R.id.video_title);
		rateContainer = findViewById(R.id.video_rate);
		ratingBar = (QxRatingBar) findViewById(R.id.video_ratingBar);
		rateText = (TextView) findViewById(R.id.video_rate_text);
		playTime = (TextView) findViewById(R.id.video_play_time);
		duration = (TextView) findViewById(R.id.video_duration);
		this.playIndicator = (ImageView) this.findViewById(R.id.play_indicator);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure must run first so that getMeasuredHeight returns this pass's value.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		// Every measure pass stores this row's measured height in the shared static
		// ChannelsActivity.rowHeight. The most recently measured row sets the value.
		if (height != ChannelsActivity.rowHeight)
			ChannelsActivity.rowHeight = height;
	}
}
