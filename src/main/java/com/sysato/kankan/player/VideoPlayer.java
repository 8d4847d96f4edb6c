/*
 * Plays video with MediaPlayer onto a SurfaceView and sizes that view. attachSurface must come
 * first: it stores the view and the box size the video is fitted into, and it registers
 * SurfaceCallback. setDataSource replaces any previous MediaPlayer. It prepares asynchronously
 * when a surface holder exists; otherwise it leaves the path in pendingSource for SurfaceCallback.
 * Playback events travel through MediaEventListener to the PlayerListener, and the queries return
 * 0 or false when there is no MediaPlayer.
 */
package com.sysato.kankan.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class VideoPlayer extends PlayerController {
	private static final String TAG = VideoPlayer.class.getCanonicalName();
	/**
	 * Null before setDataSource and after release; every method checks it before use.
	 */
	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	private int videoWidth;
	private int videoHeight;
	private SurfaceView surfaceView;
	private MediaEventListener mediaEventListener = new MediaEventListener(this, (byte) 0);
	private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	/**
	 * Path waiting for a surface; SurfaceCallback prepares it and then clears it.
	 */
	String pendingSource;

	/**
	 * Uses FrameLayout parameters with center gravity, so the surface is centred at the given size
	 * when its parent is a FrameLayout.
	 */
	private void setSurfaceSize(int width, int height) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, height, Gravity.CENTER);
		surfaceView.setLayoutParams(layoutParams);
	}

	@Override
	public final void start() {
		// Does nothing while the player is already playing.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	@Override
	public final void seekTo(int msec) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(msec);
		}
	}

	@Override
	public final void layoutVideo(int mode, int width, int height) {
		// This guard also prevents division by zero in the aspect-ratio branch below.
		if (width == 0 || height == 0) {
			return;
		}

		int vWidth = videoWidth;
		int vHeight = videoHeight;
		// Here width and height are the content size, and vWidth and vHeight are the box from
		// attachSurface. Mode 1 uses the box, mode 2 uses the content's own size, and any other
		// mode fits the content inside the box at its aspect ratio.
		switch (mode) {
		case 1:
			setSurfaceSize(vWidth, vHeight);
			break;
		case 2:
			setSurfaceSize(width, height);
			break;
		default:
			// keep the aspect ratio of width/height inside vWidth x vHeight
			if (vWidth * height > width * vHeight) {
				setSurfaceSize(width * vHeight / height, vHeight);
			} else {
				setSurfaceSize(vWidth, vWidth * height / width);
			}
			break;
		}
	}

	@Override
	public final void attachSurface(SurfaceView surfaceView, int videoWidth,
			int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.surfaceView = surfaceView;
		SurfaceHolder holder = surfaceView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(surfaceCallback);
	}

	@Override
	public final void setDataSource(String path) {
		// Releasing first drops any earlier player and its callbacks before the new one is built.
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(mediaEventListener);
		mediaPlayer.setOnCompletionListener(mediaEventListener);
		mediaPlayer.setOnPreparedListener(mediaEventListener);
		mediaPlayer.setOnBufferingUpdateListener(mediaEventListener);
		mediaPlayer.setOnVideoSizeChangedListener(mediaEventListener);
		if (surfaceHolder != null) {
			mediaPlayer.setDisplay(surfaceHolder);
			// Exceptions from setDataSource or prepareAsync are caught and dropped without
			// notifying the listener.
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
			}
		} else {
			// prepared later, once the surface has been created
			pendingSource = path;
		}
	}

	@Override
	public final void pause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}

	@Override
	public final void setScaleMode(int mode) {
		if (mediaPlayer != null) {
			try {
				// The decoded video size serves as the content size. MediaPlayer reports 0 until
				// that size is known, and the zero guard in layoutVideo then skips the layout.
				layoutVideo(mode, mediaPlayer.getVideoWidth(),
						mediaPlayer.getVideoHeight());
			} catch (IllegalStateException e) {
			}
		}
	}

	@Override
	public final void release() {
		if (mediaPlayer != null) {
			try {
				// Listeners are detached before stop, so nothing is forwarded from a player that
				// is being torn down.
				mediaPlayer.setOnErrorListener(null);
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.setOnPreparedListener(null);
				mediaPlayer.setOnBufferingUpdateListener(null);
				mediaPlayer.setOnVideoSizeChangedListener(null);
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// stop() throws in the idle, initialized and error states
			}
			// release runs even when stop threw.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public final boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	@Override
	public final int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public final int getCurrentPosition() {
		if (mediaPlayer != null) {
			try {
				// Returns 0 when there is no player or the player's state does not allow reading
				// the position.
				return mediaPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
			}
		}
		return 0;
	}
}
