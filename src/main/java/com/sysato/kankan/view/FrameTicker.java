/*
 * Steps LoadingView to its next frame, wrapping past the last one, redraws it, then reposts itself
 * to run again in 60 ms.
 */
package com.sysato.kankan.view;

final class FrameTicker implements Runnable {
	final LoadingView view;

	FrameTicker(LoadingView view) {
		this.view = view;
	}

	public final void run() {
		view.frameIndex = (1 + view.frameIndex) % LoadingView.frameResIds.length;
		view.invalidate();
		LoadingView.handler.postDelayed(view.frameUpdater, 60L);
	}
}
