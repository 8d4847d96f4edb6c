/*
 * Each call sets the view's shared scale to the elapsed time over animDuration, so 150 of 300 ms
 * gives 0.5, and reposts itself until the duration passes.
 */
package com.sysato.kankan.view;

import android.view.animation.AnimationUtils;

/**
 * Grows the covers from 0 to full size over the entry animation's duration, one frame every 16 ms.
 */
final class FrameUpdateRunnable implements Runnable {
	final CoverFlowOpenGL view;

	FrameUpdateRunnable(CoverFlowOpenGL view) {
		this.view = view;
	}

	public final void run() {
		long elapsed = AnimationUtils.currentAnimationTimeMillis() - view.animStartTime;
		if (elapsed < view.animDuration) {
			view.scale = (float) elapsed / view.animDuration;
			view.postDelayed(this, 16);
		} else {
			view.scale = 1.0f;
		}
		// A frame is requested on the last run too, so that the final scale of 1 is drawn.
		view.requestRender();
	}
}
