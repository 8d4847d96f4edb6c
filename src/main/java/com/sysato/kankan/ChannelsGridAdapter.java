/*
 * Builds grid cells for the channel video list, reusing convertView when one is given. With a
 * non-zero viewMode, the slot at itemCount is an extra footer. In mode 2 it is an error cell whose
 * retry button asks for more videos, and in other modes a loading cell. Normal cells show cover,
 * title and rating, or a no-list message when the item is null.
 */
package com.sysato.kankan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ImageCache;
import com.sysato.yingshi.R;

final class ChannelsGridAdapter extends VideoListAdapterBase {

	final ChannelsActivity activity;

	public ChannelsGridAdapter(ChannelsActivity channelsActivity,
			Context context) {
		super(context);
		activity = channelsActivity;
	}

	public ChannelsGridAdapter(ChannelsActivity channelsActivity,
			VideoListAdapterBase adapter) {
		super(adapter);
		activity = channelsActivity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = null;
		if (viewMode != 0
				&& position == itemCount) {
			if (convertView == null) {
				if (viewMode == 2) {
					ErrorGridItem errorItem = new ErrorGridItem(context,
							activity.gridSpacing);
					convertView = errorItem;
					errorItem.retryButton
							.setOnClickListener(activity.loadMoreListener);
				} else {
					convertView = new LoadingGridItem(context,
							activity.gridSpacing);
				}
			}
		} else {
			GridItemView gridItem;
			if (convertView == null) {
				gridItem = new GridItemView(context, activity.gridSpacing);
				convertView = gridItem;
			} else {
				// The cast relies on recycled views for normal positions being GridItemView cells.
				gridItem = (GridItemView) convertView;
			}

			VideoInfo video = (VideoInfo) getItem(position);
			if (video == null) {
				gridItem.coverImage.setImageBitmap(null);
				gridItem.titleText.setText(R.string.no_video_list);
				gridItem.ratingBar.setVisibility(View.GONE);
			} else {
				// Covers are only fetched while isNotLoading holds; otherwise the cell shows no
				// image until it is bound again.
				if (isNotLoading()) {
					bitmap = ImageCache.loadBitmap(context,
							video.image, true);
				}

				gridItem.coverImage.setImageBitmap(bitmap);
				gridItem.titleText.setText(video.title);
				gridItem.ratingBar.setVisibility(View.VISIBLE);
				gridItem.ratingBar.setRating(video.avgScore);
			}
		}
		return convertView;
	}
}
