package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoUtils;

final class SearchItemClickListener implements View.OnClickListener {
	SearchItemClickListener(final SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;

	@Override
	public final void onClick(View v) {
		// Expects adapter to be set and the view's tag to hold the VideoInfo to play.
		activity.adapter.selectedVideo = (VideoInfo)v.getTag();
		VideoUtils.openPlayerDefault(activity,
				activity.adapter.selectedVideo);
	}
}
