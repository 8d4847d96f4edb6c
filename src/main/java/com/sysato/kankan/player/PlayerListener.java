/*
 * Callbacks through which a PlayerController reports playback events to its user.
 */
package com.sysato.kankan.player;

public interface PlayerListener {
	void onPrepared();

	void onCompletion();

	boolean onError();

	void onBufferingUpdate(int percent);

	void onVideoSizeChanged(int width, int height);
}
