/*
 * Closes the help screen through its closeWithAnimation method when the back button is clicked.
 */
package com.sysato.kankan.more;

import android.view.View;

final class HelpBackListener implements View.OnClickListener {

	HelpBackListener(final MoreHelpActivity mActivity) {
		activity = mActivity;
	}

	final MoreHelpActivity activity;

	@Override
	public final void onClick(final View v) {
		activity.closeWithAnimation();
	}
}
