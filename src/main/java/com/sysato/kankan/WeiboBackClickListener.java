/*
 * Closes the Weibo screen on each click, returning to the screen beneath it.
 */
package com.sysato.kankan;

import android.view.View;

final class WeiboBackClickListener implements View.OnClickListener {

	final WeiboActivity activity;

	WeiboBackClickListener(WeiboActivity weiboActivity) {
		activity = weiboActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
