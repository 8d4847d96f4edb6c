/*
 * Disables the follow button on click, but only when the session state has a current person;
 * otherwise the click does nothing.
 */
package com.sysato.kankan;

import android.view.View;

final class WeiboDisableClickListener implements View.OnClickListener {

	final WeiboActivity activity;

	WeiboDisableClickListener(WeiboActivity weiboActivity) {
		activity = weiboActivity;
	}

	@Override
	public final void onClick(View v) {

		if (activity.sessionState.curPerson != null) {
			activity.followButton.setEnabled(false);
		}
	}
}
