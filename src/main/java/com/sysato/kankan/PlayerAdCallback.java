/*
 * Ad callback that marks the ad view as loaded and, if playback is paused with no ad image loaded,
 * shows the ad container.
 */
package com.sysato.kankan;

import android.view.View;

import com.google.ads.c_2;

final class PlayerAdCallback implements c_2 {
	PlayerAdCallback(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void a() {
		PlayerActivity.markAdViewLoaded(activity);
		if (activity.paused && !activity.adImageLoaded) {
			activity.adContainer.setVisibility(View.VISIBLE);
		}
	}
}
