/*
 * Reacts to the source menu. Dismissing the menu unpins the controls. Picking a different site
 * resets the play state and retry count, saves the site's name as last_site_name, marks it
 * selected and starts task 8. Picking the current site does nothing.
 */
package com.sysato.kankan;

import com.sysato.kankan.util.PrefStore;
import com.sysato.kankan.view.MenuPopupListener;

final class PlayerSourceSelectListener implements MenuPopupListener {
	PlayerSourceSelectListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onDismiss() {
		PlayerActivity.unpinControls(activity);
	}

	@Override
	public final void onItemSelected(int index) {
		if (index != activity.siteIndex) {
			activity.firstSiteIndex = -1;
			activity.playState = 0;
			activity.siteName = activity.videoSite.sites[index].name;
			PrefStore.putString(activity, "last_site_name", activity.siteName);
			activity.retryCount = 0;
			activity.siteIndex = index;
			activity.siteAdapter.setSelectedIndex(activity.siteIndex);
			activity.startTask(8);
		}
	}
}
