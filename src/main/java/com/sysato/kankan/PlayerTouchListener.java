/*
 * Passes every touch on its view to the activity's gesture detector and returns true, so the view
 * consumes all touch events.
 */
package com.sysato.kankan;

import android.view.MotionEvent;
import android.view.View;

final class PlayerTouchListener implements View.OnTouchListener {
	PlayerTouchListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		return true;
	}
}
