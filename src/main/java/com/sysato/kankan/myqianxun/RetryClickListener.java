package com.sysato.kankan.myqianxun;

import android.view.View;

/**
 * Any click closes the message activity with its animation.
 */
final class RetryClickListener implements View.OnClickListener {
	
	final AccountMessageActivity activity;
	
	RetryClickListener(AccountMessageActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.closeWithAnimation();
	}
}
