/*
 * Receives MediaPlayer callbacks for a VideoPlayer and forwards them to that player's current
 * PlayerListener. It reads the listener on each call, so a later setListener takes effect without
 * re-registering. Each callback does nothing when no listener is set.
 */
package com.sysato.kankan.player;

import android.media.MediaPlayer;

final class MediaEventListener implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener {
	final VideoPlayer player;

	private MediaEventListener(VideoPlayer player) {
		this.player = player;
	}

	/**
	 * This is the package-visible constructor, and it ignores the byte argument; VideoPlayer
	 * passes 0.
	 */
	MediaEventListener(VideoPlayer player, byte unused) {
		this(player);
	}

	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Info events are not forwarded; they count as handled whenever a listener exists.
		return player.listener != null;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		if (player.listener != null) {
			player.listener.onPrepared();
		}
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		// Returns true whenever a listener exists, whatever the listener's onError returns, so
		// MediaPlayer treats the error as handled. With no listener, false lets MediaPlayer go on
		// to its completion callback.
		if (player.listener != null) {
			player.listener.onError();
			return true;
		}
		return false;
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		// seek completion is not reported to the listener
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (player.listener != null) {
			player.listener.onBufferingUpdate(percent);
		}
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (player.listener != null) {
			player.listener.onCompletion();
		}
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (player.listener != null) {
			player.listener.onVideoSizeChanged(width, height);
		}
	}
}
