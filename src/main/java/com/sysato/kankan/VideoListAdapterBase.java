/*
 * Holds the list state shared by video adapters: the item list, its loaded and total counts, a
 * loading flag and a view mode. Mode 0 shows the items, and a nonzero mode adds one footer row
 * after them. The copy constructor carries all of this state into a new adapter, and the setters
 * change it and then notify the list.
 */
package com.sysato.kankan;

import android.content.Context;
import android.widget.BaseAdapter;

import com.sysato.kankan.service.types.VideoInfo;

import java.util.ArrayList;

abstract class VideoListAdapterBase extends BaseAdapter {
	Context context;

	ArrayList items;
	int itemCount;
	int totalCount;
	int pageNumber;
	int loading;
	int viewMode;
	VideoInfo currentVideo;

	public VideoListAdapterBase(Context context) {
		this.context = context;
		viewMode = 0;
		items = ChannelsActivity.recentVideos;
		itemCount = 0;
		// A totalCount of -1 means the total is unknown, so hasMore stays false until setItems
		// supplies a real total.
		totalCount = -1;
		pageNumber = 0;
		loading = 0;
		currentVideo = null;
	}

	public VideoListAdapterBase(VideoListAdapterBase other) {
		this.context = other.context;
		viewMode = other.viewMode;
		items = other.items;
		itemCount = other.itemCount;
		totalCount = other.totalCount;
		pageNumber = other.pageNumber;
		loading = other.loading;
		currentVideo = other.currentVideo;
	}

	public final void notifyIfShown() {
		if (isNotLoading()) {
			notifyDataSetChanged();
		}
	}

	public final void setItems(ArrayList items, int total) {
		// A negative total switches to footer mode 1 with no counted items and recentVideos as the
		// backing list.
		if (total < 0) {
			this.items = ChannelsActivity.recentVideos;
			itemCount = 0;
			this.totalCount = -1;
			viewMode = 1;
		} else {
			this.items = items;
			itemCount = items.size();
			this.totalCount = total;
			viewMode = 0;
		}
		notifyDataSetChanged();
	}

	protected final boolean isNotLoading() {
		return loading == 0;
	}

	public final boolean hasMore() {
		return itemCount < totalCount;
	}

	public final void clearItems() {
		items = ChannelsActivity.recentVideos;
		itemCount = 0;
		totalCount = -1;
		viewMode = 0;
		notifyDataSetChanged();
	}

	public final void setLoadingFlag(int loading) {
		// While loading is nonzero, changes are not pushed to the list; setting it back to 0
		// refreshes the list.
		this.loading = loading;
		if (isNotLoading()) {
			notifyDataSetChanged();
		}
	}

	public final void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		notifyDataSetChanged();
	}

	public int getCount() {
		// Examples: mode 0 with 5 items gives 5; mode 1 with 5 items gives 6, one extra for the
		// footer; mode 0 with no items gives 1 for the empty message.
		return viewMode == 0 && itemCount != 0 ? itemCount : itemCount + 1;
	}

	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position)
				: null;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		return itemCount == 0 && viewMode == 0 ? 0 : viewMode != 0
				&& position == itemCount ? viewMode : 3;
	}

	public int getViewTypeCount() {
		return 4;
	}
}
