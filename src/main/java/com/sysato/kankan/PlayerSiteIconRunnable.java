/*
 * Shows the current video site's logo in the player's siteIconView, loading it through ImageCache
 * from the site's logo field. It reads siteIndex once into a local, so the bounds check and the
 * array read use the same index.
 */
package com.sysato.kankan;

import android.graphics.Bitmap;
import android.view.View;

import com.sysato.kankan.service.types.VideoSite;
import com.sysato.kankan.util.ImageCache;
import com.sysato.yingshi.R;

final class PlayerSiteIconRunnable implements Runnable {
	PlayerSiteIconRunnable(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void run() {
		final int siteIndex = activity.siteIndex;
		// The bounds check covers a missing site list and an out-of-range index such as -1. Either
		// case hides the icon.
		if (activity.videoSite != null
				&& siteIndex >= 0 && siteIndex < activity.videoSite.sites.length) {
			// Example: with three sites, siteIndex 3 fails the check and hides the icon, while
			// siteIndex 2 reads sites[2].
			VideoSite.Site site = activity.videoSite.sites[siteIndex];
			activity.siteIconView.setVisibility(View.VISIBLE);
			final Bitmap icon = ImageCache.loadBitmap(
					activity, site.logo, false);
			// When no bitmap comes back, the bundled logo is shown instead.
			if (icon != null) {
				activity.siteIconView.setImageBitmap(icon);
			} else {
				activity.siteIconView.setImageResource(R.drawable.logo);
			}
		} else {
			activity.siteIconView.setVisibility(View.GONE);
		}
	}
}
