/*
 * Adapts the channel video list to a cover-flow view. It returns cover bitmaps by position and
 * reports the centred item to the activity through its event handler. When the last item is
 * centred it asks the activity for the next page, and a click opens the detail screen. Rows are
 * never built here, since getView returns null.
 */
package com.sysato.kankan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.CoverFlowAdapter;

final class ChannelsCoverAdapter extends VideoListAdapterBase implements
		CoverFlowAdapter {

	final ChannelsActivity activity;

	public ChannelsCoverAdapter(ChannelsActivity channelsActivity,
			Context context) {
		super(context);
		activity = channelsActivity;
	}

	public ChannelsCoverAdapter(ChannelsActivity channelsActivity,
			VideoListAdapterBase adapter) {
		super(adapter);
		activity = channelsActivity;
	}

	@Override
	public final Bitmap getImage(int position) {
		Bitmap bitmap;
		// With a non-zero viewMode, the slot just past the last video (position itemCount) is an
		// extra entry with no video, so it has no cover.
		if (viewMode != 0
				&& position == itemCount) {
			bitmap = null;
		} else {
			VideoInfo video = (VideoInfo) getItem(position);
			if (video != null) {
				bitmap = ImageCache.loadBitmap(context, video.image, false);
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	@Override
	public final void setCurrentItem(int position) {

		// Message 24 carries the centred position in arg1.
		Message message = activity.eventHelper.obtainMessage(24);
		message.arg1 = position;
		activity.eventHelper.sendMessage(message);

		// 检查是否需要加载下一页
		if (hasMore() && position == getCount() - 1) {
			ChannelsActivity.loadVideos(activity);
		}
	}

	@Override
	public final void onItemClick(int position) {
		VideoInfo video = (VideoInfo) getItem(position);
		if (video != null) {
			VideoUtils.openVideoDetail(activity, video);

			// Same record kind 5 as a list tap, but with 0 instead of 1 as its second value.
			UserDataStore.insertRecord(activity,
					5, 0L, video.id);
		}
		currentVideo = video;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
