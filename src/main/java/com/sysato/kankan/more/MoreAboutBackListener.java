/*
 * Closes the about screen through its closeWithAnimation method when the back button is clicked.
 */
package com.sysato.kankan.more;

import android.view.View;

final class MoreAboutBackListener implements View.OnClickListener {

	MoreAboutBackListener(final MoreAboutActivity mActivity) {
		activity = mActivity;
	}

	final MoreAboutActivity activity;

	@Override
	public final void onClick(final View v) {
		activity.closeWithAnimation();
	}
}
