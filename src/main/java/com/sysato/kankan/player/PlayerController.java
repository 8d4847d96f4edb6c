/*
 * Abstract playback API that callers drive without depending on the engine behind it. Subclasses
 * report events through the PlayerListener stored by setListener.
 */
package com.sysato.kankan.player;

import android.view.SurfaceView;

public abstract class PlayerController {
	/**
	 * May be null. VideoPlayer's event forwarding checks it before every callback.
	 */
	protected PlayerListener listener;

	public abstract void start();

	public abstract void seekTo(int msec);

	public abstract void layoutVideo(int mode, int width, int height);

	public abstract void attachSurface(SurfaceView sv, int width, int height);

	public abstract void setDataSource(String path);

	public abstract void setScaleMode(int mode);

	public abstract void release();

	public abstract boolean isPlaying();

	public abstract void pause();

	public abstract int getDuration();

	public abstract int getCurrentPosition();

	public final void setListener(PlayerListener listener) {
		this.listener = listener;
	}
}
