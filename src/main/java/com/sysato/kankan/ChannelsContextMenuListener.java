/*
 * Builds the long-press context menu for the channel list. It first stores the pressed row's video
 * as the adapter's current video, then offers play plus either add or remove favourite, depending
 * on the stored favourite state. With no adapter nothing is added; with no menu info the current
 * video already stored is used.
 */
package com.sysato.kankan;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.yingshi.R;

final class ChannelsContextMenuListener implements View.OnCreateContextMenuListener {

	final ChannelsActivity activity;

	ChannelsContextMenuListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo extraInfo) {

		if (activity.currentAdapter != null) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) extraInfo;
			if (menuInfo != null) {
				activity.currentAdapter.currentVideo = (VideoInfo) activity.currentAdapter
						.getItem(menuInfo.position);
			}

			if (activity.currentAdapter.currentVideo != null) {
				menu.add(0, 1, 0, R.string.play);
				// Only one of ids 2 and 3 is ever added, chosen by whether the video id is already
				// a favourite.
				if (VideoDbHelper
						.isFavourite(
								activity,
								activity.currentAdapter.currentVideo.id)) {
					menu.add(0, 3, 0,
							R.string.del_from_favorite);
				} else {
					menu.add(0, 2, 0,
							R.string.add_to_favorite);
				}
				menu.setHeaderTitle(activity.currentAdapter.currentVideo.title);
			}
		}
	}
}
