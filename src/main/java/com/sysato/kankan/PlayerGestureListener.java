/*
 * Turns gestures on the player into playback controls. A double tap toggles play and pause. A fast
 * horizontal fling seeks 15 seconds. A vertical drag in the left quarter changes brightness, and
 * in the right quarter changes volume. A single tap toggles the control panel or hides the tips.
 */
package com.sysato.kankan;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
	PlayerGestureListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// Toggles only in play state 3 with controls unlocked. pauseOnPrepared records which branch
		// ran.
		if (activity.playState == 3 && !activity.playerBusy) {
			if (activity.player.isPlaying()) {
				activity.pauseOnPrepared = true;
				activity.pausePlayback();
			} else {
				activity.pauseOnPrepared = false;
				activity.startPlayback();
			}
		}
		// The control panel is shown and the double tap is consumed even when no toggle ran.
		activity.showControlPanel();
		return true;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// While the player is busy or tips are shown, flings are consumed with no effect.
		if (activity.playerBusy || AppSettings.showTips) {
			return true;
		}
		// a fast horizontal fling seeks 15 seconds forward or back
		if (Math.abs(velocityX) > Math.abs(velocityY)
				&& Math.abs(velocityX) > 200 && activity.playState == 3) {
			int pos = activity.player.getCurrentPosition();
			if (velocityX > 0) {
				pos += 15000;
				// At 40000 ms, a right fling asks seekTo for 55000 ms and a left fling asks for
				// 25000 ms.
				activity.seekTo(pos);
			} else {
				pos -= 15000;
				activity.seekTo(pos);
			}
			return true;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		float x2 = e2.getX();
		float x1 = e1.getX();
		float y2 = e2.getY();
		float y1 = e1.getY();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// A drag steeper than 45 degrees counts as vertical. With x1 equal to x2, the float
		// division gives infinity, which also passes.
		if (Math.abs((y1 - y2) / (x1 - x2)) > 1) {
			// Integer division sets the zones: on a 1080-pixel display, x below 270 adjusts
			// brightness, x above 810 adjusts volume, and the middle half does nothing.
			float left = width / 4;
			float right = width * 3 / 4;
			if (x2 < left) {
				// e1 is the initial down event, so each call passes the whole distance since the
				// drag began. For example, 500 pixels upward gives 0.1 for brightness and 2.5 for
				// volume.
				PlayerActivity.changeBrightness(activity, (y1 - y2) / 5000);
			} else if (x2 > right) {
				PlayerActivity.adjustVolume(activity, (y1 - y2) / 200);
			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// While tips are shown, a tap only hides them and leaves the control panel as it is.
		if (AppSettings.showTips) {
			activity.hideTips();
		} else {
			PlayerActivity.toggleControlPanel(activity);
		}
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
}
