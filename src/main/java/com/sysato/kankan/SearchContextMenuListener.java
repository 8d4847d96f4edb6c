/*
 * Builds the long-press menu for a search result. The pressed VideoInfo is recorded as the
 * adapter's selected video. The menu gets play (id 1), plus either remove from favourites (id 3)
 * or add to favourites (id 2), and the video's title as its header.
 */
package com.sysato.kankan;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.yingshi.R;

final class SearchContextMenuListener implements
		View.OnCreateContextMenuListener {
	SearchContextMenuListener(final SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;

	@Override
	public final void onCreateContextMenu(ContextMenu menu,
			View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (activity.adapter != null) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
			if (info != null) {
				// The selection is stored on the adapter even when it is null. A null item leaves
				// the menu empty.
				activity.adapter.selectedVideo = (VideoInfo)activity.adapter
						.getItem(info.position);
				if (activity.adapter.selectedVideo != null) {
					menu.add(0, 1, 0, R.string.play);
					// The favourites check by video id decides which of the two toggle entries is
					// added.
					if (VideoDbHelper
							.isFavourite(activity, activity.adapter.selectedVideo.id)) {
						menu.add(0, 3, 0, R.string.del_from_favorite);
					} else {
						menu.add(0, 2, 0, R.string.add_to_favorite);
					}
					menu.setHeaderTitle(activity.adapter.selectedVideo.title);
				}
			}
		}
	}
}
