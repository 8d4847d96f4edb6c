package com.sysato.kankan;

/**
 * Proceeds past the welcome screen only when writable storage is available; otherwise run does
 * nothing.
 */
final class WelcomeCheckRunnable implements Runnable {
	final WelcomeActivity activity;

	WelcomeCheckRunnable(WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
	}

	@Override
	public final void run() {
		if (AppSettings.hasWritableStorage) {
			WelcomeActivity.loadStartupData(activity);
		}
	}
}
