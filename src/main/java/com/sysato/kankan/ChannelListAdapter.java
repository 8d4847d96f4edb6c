/*
 * Supplies the rows of a video list and pads the list to at least ChannelsActivity.minRowCount
 * rows. Each position maps to one of seven view types: an empty-list message, a loading or error
 * footer after the last item, or a video row. The footer and video types are split by position
 * parity, so a recycled view always has the matching odd/even layout. getView inflates only when
 * no recycled view is passed in. It then binds VideoInfo fields, and the owner's orderIndex and
 * categoryIndex decide what each video row shows.
 */
package com.sysato.kankan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

final class ChannelListAdapter extends VideoListAdapterBase {
	final ChannelsActivity owner;

	public ChannelListAdapter(ChannelsActivity owner, Context context) {
		super(context);
		this.owner = owner;
	}

	public ChannelListAdapter(ChannelsActivity owner,
			VideoListAdapterBase other) {
		super(other);
		this.owner = owner;
	}

	@Override
	public final int getItemViewType(int position) {
		if (viewMode == 0 && itemCount == 0 && position == 0) {
			return 0;
		} else {
			if (viewMode == 0 || position != itemCount) {
				return position % 2 + 5;
			} else if (viewMode == 2) {
				return position % 2 + 1;
			} else {
				return position % 2 + 3;
			}
		}
	}

	@Override
	public final int getViewTypeCount() {
		return 7;
	}

	@Override
	public final int getCount() {
		int result = super.getCount();
		if (result < ChannelsActivity.minRowCount) {
			result = ChannelsActivity.minRowCount;
		}
		return result;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		// A recycled footer is returned as is, so its reload button listener is attached only when
		// the view is first inflated.
		if (viewMode != 0 && position == itemCount) {
			if (view == null) {
				int layoutId;
				if (viewMode == 2) {
					layoutId = position % 2 == 0 ? R.layout.list_error_item_odd
							: R.layout.list_error_item_even;
					view = LayoutInflater.from(context).inflate(layoutId,
							viewGroup, false);
					Button reloadBtn = (Button) view
							.findViewById(R.id.loading_error_btn);
					reloadBtn.setOnClickListener(owner.loadMoreListener);
				} else {
					layoutId = position % 2 == 0 ? R.layout.list_loading_item_odd
							: R.layout.list_loading_item_even;
					view = LayoutInflater.from(context).inflate(layoutId,
							viewGroup, false);
				}
			}
		} else if (itemCount == 0 && position == 0) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_text_item_odd, viewGroup, false);
				TextView textView = (TextView) view
						.findViewById(R.id.item_text);
				textView.setText(R.string.no_video_list);
			}
		} else {
			VideoItemView videoItemView;
			if (view == null) {
				videoItemView = new VideoItemView(context, position % 2 == 0);
				view = videoItemView;
			} else {
				videoItemView = (VideoItemView) view;
			}

			VideoInfo videoInfo = (VideoInfo) getItem(position);
			if (videoInfo == null) {
				videoItemView.coverFrame.setVisibility(View.INVISIBLE);
				videoItemView.title.setVisibility(View.INVISIBLE);
				videoItemView.duration.setVisibility(View.INVISIBLE);
				videoItemView.playIndicator.setVisibility(View.INVISIBLE);
				videoItemView.rateContainer.setVisibility(View.GONE);
				videoItemView.playTime.setVisibility(View.GONE);
			} else {
				videoItemView.coverFrame.setVisibility(View.VISIBLE);
				videoItemView.title.setVisibility(View.VISIBLE);
				videoItemView.duration.setVisibility(View.VISIBLE);
				videoItemView.playIndicator.setVisibility(View.VISIBLE);
				Bitmap bitmap;
				// While a load is in progress no cached bitmap is fetched, so the row shows the
				// default cover.
				if (isNotLoading()) {
					bitmap = ImageCache.loadBitmap(context, videoInfo.image, false);
				} else {
					bitmap = null;
				}
				if (bitmap == null) {
					videoItemView.cover
							.setImageResource(R.drawable.default_cover);
				} else {
					videoItemView.cover.setImageBitmap(bitmap);
				}

				videoItemView.title.setText(videoInfo.title);
				// orderIndex 0 shows the play count; any other order shows the rating instead.
				if (owner.orderIndex == 0) {
					videoItemView.rateContainer.setVisibility(View.GONE);
					videoItemView.playTime.setVisibility(View.VISIBLE);
					videoItemView.playTime.setText(context.getString(
							R.string.play_time, videoInfo.playCount));
				} else {
					videoItemView.rateContainer.setVisibility(View.VISIBLE);
					VideoUtils.setRatingValue(videoItemView.ratingBar,
							videoItemView.rateText, videoInfo.avgScore);
					videoItemView.playTime.setVisibility(View.GONE);
				}

				// For this category and order, the first entry of episodes supplies the "update
				// to" label; without episodes the plain episode count is used.
				if (owner.categoryIndex == 3 && owner.orderIndex == 2) {
					VideoInfo.Episode episodeInfos[] = videoInfo.episodes;
					if (episodeInfos == null || episodeInfos.length <= 0) {
						videoItemView.duration.setText(VideoUtils
								.formatEpisodeCount(context, videoInfo));
					} else {
						videoItemView.duration.setText(context.getString(
								R.string.update_to, episodeInfos[0].title));
					}
				} else {
					videoItemView.duration.setText(VideoUtils
							.formatEpisodeCount(context, videoInfo));
				}
				// The tag lets the shared playClickListener find which video was tapped. Keeping
				// the indicator unfocusable leaves focus with the list row.
				videoItemView.playIndicator.setTag(videoInfo);
				videoItemView.playIndicator.setOnClickListener(owner.playClickListener);
				videoItemView.playIndicator.setFocusable(false);
			}
		}
		return view;
	}
}
