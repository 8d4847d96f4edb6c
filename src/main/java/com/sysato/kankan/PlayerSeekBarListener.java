/*
 * Links the seek bar, whose progress is in seconds, to playback. While the user drags, the
 * current-time label updates. On release, playback seeks to the last dragged value unless the
 * player is busy.
 */
package com.sysato.kankan;

import android.widget.SeekBar;

import com.sysato.kankan.util.VideoUtils;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	PlayerSeekBarListener(final PlayerActivity activity) {
		this.activity = activity;
		progress = 0;
	}

	final PlayerActivity activity;
	/**
	 * Last progress set by the user, in seconds. It starts at 0 and is not reset after a seek.
	 */
	private int progress;

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			this.progress = progress;
			String current = VideoUtils
					.formatDuration(this.progress * 1000);
			activity.currentTimeView.setText(current);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (!activity.playerBusy) {
			// Seconds are converted to milliseconds, so progress 90 seeks to 90000 ms.
			activity.seekTo(progress * 1000);

		}
		activity.showControlPanel();
	}
}
