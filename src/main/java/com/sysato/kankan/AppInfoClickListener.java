/*
 * Opens the tapped app's URI through UriRouter, passing along the SquareActivity given to the
 * constructor.
 */
package com.sysato.kankan;

import com.sysato.kankan.service.types.AppInfo;
import com.sysato.kankan.util.UriRouter;
import com.sysato.kankan.view.AdClickListener;

final class AppInfoClickListener implements AdClickListener {

	final SquareActivity activity;
	
	AppInfoClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAppClick(AppInfo appInfo) {
		UriRouter.openUri(activity, appInfo.getUri());
	}
}
