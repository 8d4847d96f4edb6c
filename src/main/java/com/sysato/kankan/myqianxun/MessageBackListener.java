/*
 * Back-button handler for the account message screen.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

/**
 * Any click closes the message activity with its animation.
 */
final class MessageBackListener implements View.OnClickListener {
	
	/**
	 * Message activity that closeWithAnimation is called on; set once in the constructor.
	 */
	final AccountMessageActivity activity;
	
	MessageBackListener(AccountMessageActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.closeWithAnimation();
	}
}
