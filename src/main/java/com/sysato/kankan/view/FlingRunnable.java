/*
 * Each call reads the fling state kept on the view and computes the position under a constant
 * deceleration. It clamps that position through clampPositionFor and reposts itself every 16 ms
 * until speed seconds have passed.
 */
package com.sysato.kankan.view;

import android.view.animation.AnimationUtils;

/**
 * Moves the position from scrollStart at the fling velocity, slowing by 10 covers/s², and snaps
 * to the cover it reaches after speed seconds.
 */
final class FlingRunnable implements Runnable {
	final CoverFlowOpenGL view;

	FlingRunnable(CoverFlowOpenGL view) {
		this.view = view;
	}

	public final void run() {
		float elapsed = (AnimationUtils.currentAnimationTimeMillis() - view.animStartTime) / 1000.0f;
		float t = Math.min(elapsed, view.speed);
		float a = view.velocity < 0 ? 10.0f : -10.0f;
		view.position = CoverFlowOpenGL.clampPositionFor(view,
				view.scrollStart + view.velocity * t + a * t * t / 2.0f);
		// At the end, snapToItem takes over and no further frame is posted.
		if (elapsed >= view.speed) {
			view.snapToItem();
		} else {
			view.requestRender();
			view.postDelayed(this, 16);
		}
	}
}
