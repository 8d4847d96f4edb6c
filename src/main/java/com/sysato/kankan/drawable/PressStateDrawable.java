/*
 * Shows a bitmap at partial alpha that becomes fully opaque while its view is pressed.
 */
package com.sysato.kankan.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class PressStateDrawable extends BitmapDrawable {
	private int normalAlpha = 180;
	private int pressedAlpha = 255;

	public PressStateDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
	}

	@Override
	public final boolean isStateful() {
		return true;
	}

	@Override
	protected final boolean onStateChange(int[] states) {
		boolean pressed = false;
		for (int state : states) {
			if (state == android.R.attr.state_pressed) {
				pressed = true;
				break;
			}
		}
		setAlpha(pressed ? pressedAlpha : normalAlpha);
		invalidateSelf();
		return true;
	}
}
