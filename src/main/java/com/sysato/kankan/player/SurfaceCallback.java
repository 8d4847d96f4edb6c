/*
 * Tracks the VideoPlayer's surface holder and finishes any data source that setDataSource deferred
 * until a surface existed.
 */
package com.sysato.kankan.player;

import android.view.SurfaceHolder;

import java.io.IOException;

final class SurfaceCallback implements SurfaceHolder.Callback {
	final VideoPlayer player;

	SurfaceCallback(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// The holder is stored even without a MediaPlayer, so a later setDataSource can prepare
		// immediately.
		player.surfaceHolder = holder;
		if (player.mediaPlayer != null) {
			player.mediaPlayer.setDisplay(holder);
			if (player.pendingSource != null) {
				try {
					player.mediaPlayer.setDataSource(player.pendingSource);
					player.mediaPlayer.prepareAsync();
					// Cleared only after prepareAsync is called. On IOException the path stays
					// pending.
					player.pendingSource = null;
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// With no holder, setDataSource defers preparation again.
		player.surfaceHolder = null;
	}
}
