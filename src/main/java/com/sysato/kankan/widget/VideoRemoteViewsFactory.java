package com.sysato.kankan.widget;

import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.yingshi.R;

import java.util.Collections;

/**
 * Feeds the widget stack from unsynced favourites, stored on the service so each reload replaces
 * the list.
 */
final class VideoRemoteViewsFactory implements
		RemoteViewsService.RemoteViewsFactory {
	private void loadVideos() {

		videoremoteservice.videos = VideoDbHelper
				.getUnsyncedFavourites(videoremoteservice);
		// A favourite without a local video row comes back null and is left out.
		videoremoteservice.videos.removeAll(Collections.singleton(null));
	}

	public final int getCount() {
		return videoremoteservice.videos.size();
	}

	public final long getItemId(int i) {
		return 0L;
	}

	public final RemoteViews getLoadingView() {
		return null;
	}

	public final RemoteViews getViewAt(int i) {
		// The index must be below getCount(), which reads this same list.
		VideoInfo videoinfo = (VideoInfo) videoremoteservice.videos.get(i);
		RemoteViews remoteviews = new RemoteViews(videoremoteservice.getPackageName(),
				R.layout.widget_item_grid);
		remoteviews.setImageViewBitmap(
				R.id.widget_item_cover,
				ImageCache.loadBitmap(videoremoteservice, videoinfo.image, false));
		remoteviews.setTextViewText(R.id.widget_item_name,
				videoinfo.title);
		return remoteviews;
	}

	public final int getViewTypeCount() {
		return 1;
	}

	public final boolean hasStableIds() {
		return false;
	}

	public final void onCreate() {
		loadVideos();
	}

	/**
	 * Reloads the favourites whenever the widget host reports changed data.
	 */
	public final void onDataSetChanged() {
		loadVideos();
	}

	public final void onDestroy() {
	}

	final VideoRemoteService videoremoteservice;

	private VideoRemoteViewsFactory(VideoRemoteService videoremoteservice) {
		this.videoremoteservice = videoremoteservice;
	}

	VideoRemoteViewsFactory(VideoRemoteService videoremoteservice, byte byte0) {
		this(videoremoteservice);
	}
}
