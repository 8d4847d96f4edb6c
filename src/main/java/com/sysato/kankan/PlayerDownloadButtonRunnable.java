/*
 * Sets the player's download button from useDownload and the current site's downloadable flag. As
 * a Runnable, it can be posted to the UI thread's handler.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayerDownloadButtonRunnable implements Runnable {
	PlayerDownloadButtonRunnable(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void run() {
		// A pending download keeps the button visible but disabled, whatever the site allows.
		// Otherwise the site's downloadable flag decides, and no sites yet hides it.
		if (activity.useDownload) {
			activity.downloadButton.setVisibility(View.VISIBLE);
			activity.downloadButton.setEnabled(false);
		} else if (activity.videoSite != null && activity.videoSite.sites[activity.siteIndex].downloadable) {
			activity.downloadButton.setVisibility(View.VISIBLE);
			activity.downloadButton.setEnabled(true);
		} else {
			activity.downloadButton.setVisibility(View.GONE);
		}
	}
}
