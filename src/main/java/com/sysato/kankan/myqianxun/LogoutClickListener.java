/*
 * Click handler for the logout button on the logged-in account page.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

/**
 * Any click opens dialog 20 of the login activity.
 */
final class LogoutClickListener implements View.OnClickListener {
	
	/**
	 * Dialog 20 is requested from this activity with no check of network or login state first.
	 */
	final AccountLoginActivity activity;
	
	LogoutClickListener(AccountLoginActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(20);
	}
}
