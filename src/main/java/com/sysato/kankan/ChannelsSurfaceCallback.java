/*
 * Paints the whole surface dark grey, RGB 24, 24, 24, each time its size or format changes;
 * creation and destruction need no work.
 */
package com.sysato.kankan;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class ChannelsSurfaceCallback implements SurfaceHolder.Callback {

	final ChannelsActivity activity;

	ChannelsSurfaceCallback(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	public final void surfaceChanged(SurfaceHolder holder,
			int format, int width, int height) {
		// A null dirty rect locks the whole surface, and each lock must be followed by the post
		// below.
		Canvas canvas = holder.lockCanvas(null);
		canvas.drawRGB(24, 24, 24);
		holder.unlockCanvasAndPost(canvas);
	}

	public final void surfaceCreated(SurfaceHolder holder) {
	}

	public final void surfaceDestroyed(SurfaceHolder holder) {
	}
}
