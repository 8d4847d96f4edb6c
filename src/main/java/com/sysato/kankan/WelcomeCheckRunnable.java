package com.sysato.kankan;

/**
 * Runs the start-up loading only when a network is connected; otherwise run does nothing.
 */
final class WelcomeCheckRunnable implements Runnable {
	final WelcomeActivity activity;

	WelcomeCheckRunnable(WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
	}

	@Override
	public final void run() {
		if (AppSettings.isNetworkConnected) {
			WelcomeActivity.loadStartupData(activity);
		}
	}
}
