/*
 * Closes the recommendation screen with its slide animation when the title-bar return button is
 * clicked.
 */
package com.sysato.kankan.more;

import android.view.View;

final class RecommendBackListener implements View.OnClickListener {

	final MoreRecommendActivity activity;

	RecommendBackListener(final MoreRecommendActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.closeActivity();
	}

}
