/*
 * Forwards ad-tile taps to the owning group.
 */
package com.sysato.kankan.view;

import android.view.View;

import com.sysato.kankan.service.types.AppInfo;

/**
 * Hands a tapped tile's AppInfo to the group's listener.
 */
final class AdGroupClickListener implements View.OnClickListener {
	final AdGroupView group;

	AdGroupClickListener(AdGroupView group) {
		this.group = group;
	}

	@Override
	public final void onClick(View v) {
		// The tag is the AppInfo set by AdItemView; group.listener must be set before a tap.
		group.listener.onAppClick((AppInfo) v.getTag());
	}
}
