/*
 * Makes one pass over the clamped range, asking the view to load each cover's texture with the
 * view's GL.
 */
package com.sysato.kankan.view;

/**
 * Loads the textures of the covers from min to max, clamped to the adapter's range. It makes GL
 * calls, so it runs on the GL thread.
 */
final class TexturePreloadTask implements Runnable {
	final CoverFlowOpenGL view;
	private final int min;
	private final int max;

	TexturePreloadTask(CoverFlowOpenGL view, int min, int max) {
		this.view = view;
		this.min = min;
		this.max = max;
	}

	public final void run() {
		// Both bounds are clamped before they are cast to int, and the loop includes both ends.
		int last = (int) CoverFlowOpenGL.clampPositionFor(view, max);
		for (int i = (int) CoverFlowOpenGL.clampPositionFor(view, min); i <= last; i++) {
			view.loadTexture(i, view.gl);
		}
	}
}
