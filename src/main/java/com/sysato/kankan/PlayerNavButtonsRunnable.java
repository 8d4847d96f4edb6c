/*
 * Copies the activity's navPrevEnabled and navNextEnabled flags onto the previous and next episode
 * buttons when it runs.
 */
package com.sysato.kankan;

final class PlayerNavButtonsRunnable implements Runnable {
	PlayerNavButtonsRunnable(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void run() {
		activity.previousButton.setEnabled(activity.navPrevEnabled);
		activity.nextButton.setEnabled(activity.navNextEnabled);
	}
}
