/*
 * Callback that receives the AppInfo stored on a tapped ad tile.
 */
package com.sysato.kankan.view;

import com.sysato.kankan.service.types.AppInfo;

/**
 * Told which tile of an AdGroupView was tapped.
 */
public interface AdClickListener {
	void onAppClick(AppInfo appInfo);
}
