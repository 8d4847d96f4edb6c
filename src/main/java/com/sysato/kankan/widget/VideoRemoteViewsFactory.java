/*
 * Builds one widget grid cell per unsynced favourite video, each showing its cover bitmap and
 * title. The list is reloaded from VideoDbHelper into the service's videos field on creation and
 * whenever the widget's data changes. getCount and getViewAt then read it from there.
 */
package com.sysato.kankan.widget;

import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.yingshi.R;

import java.util.Collections;

final class VideoRemoteViewsFactory implements
		RemoteViewsService.RemoteViewsFactory {
	private void loadVideos() {

		// Replaces the list as a whole; the result must not be null, because removeAll is called
		// on it next.
		service.videos = VideoDbHelper
				.getUnsyncedFavourites(service);
		// A favourite without a local video row comes back null and is left out.
		service.videos.removeAll(Collections.singleton(null));
	}

	public final int getCount() {
		return service.videos.size();
	}

	/**
	 * Every id is 0, which fits with hasStableIds returning false.
	 */
	public final long getItemId(int position) {
		return 0L;
	}

	/**
	 * Returning null lets the widget host show its default loading view.
	 */
	public final RemoteViews getLoadingView() {
		return null;
	}

	public final RemoteViews getViewAt(int position) {
		// position indexes the list from the last reload, so it must be below getCount().
		VideoInfo videoInfo = (VideoInfo) service.videos.get(position);
		RemoteViews remoteViews = new RemoteViews(service.getPackageName(),
				R.layout.widget_item_grid);
		remoteViews.setImageViewBitmap(
				R.id.widget_item_cover,
				ImageCache.loadBitmap(service, videoInfo.image, false));
		remoteViews.setTextViewText(R.id.widget_item_name,
				videoInfo.title);
		return remoteViews;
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

	public final void onDataSetChanged() {
		loadVideos();
	}

	public final void onDestroy() {
	}

	final VideoRemoteService service;

	private VideoRemoteViewsFactory(VideoRemoteService service) {
		this.service = service;
	}

	VideoRemoteViewsFactory(VideoRemoteService service, byte unused) {
		this(service);
	}
}
