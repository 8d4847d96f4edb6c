/*
 * Shows the change-source button only when the current video has two or more sites. With no site
 * data, or a single site, the button is hidden.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayerSiteListVisibilityRunnable implements Runnable {
	PlayerSiteListVisibilityRunnable(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void run() {
		if (activity.videoSite == null
				|| activity.videoSite.sites.length <= 1) {
			activity.changeSourceButton.setVisibility(View.GONE);
		} else {
			activity.changeSourceButton.setVisibility(View.VISIBLE);
		}
	}
}
