/*
 * Base frame for grid cells: the given spacing becomes left and right padding, and measuring
 * derives whichever side is unspecified from the other.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

abstract class GridItemBase extends FrameLayout {
	private int padding;

	public GridItemBase(Context context, int spacing) {
		super(context);
		padding = spacing;
		setPadding(spacing, 0, spacing, 0);
	}

	// keeps a 5:6 cover ratio inside the horizontal padding
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// With both sides unspecified the cover is 200 x 240.
		if ((widthMode == View.MeasureSpec.UNSPECIFIED) && (heightMode == View.MeasureSpec.UNSPECIFIED)) {
			width = 200 + 2 * padding;
			height = 240;
		} else if (widthMode == View.MeasureSpec.UNSPECIFIED) {
			// Example: height 240 and padding 10 give width 20 + 200 = 220.
			width = 2 * padding + 5 * height / 6;
		} else if (heightMode == View.MeasureSpec.UNSPECIFIED) {
			// Example: width 220 and padding 10 give height 6 * 200 / 5 = 240; when both sides are
			// given, they are used as is.
			height = 6 * (width - 2 * padding) / 5;
		}
		// Both sides are passed on as EXACTLY, so children lay out inside the computed box.
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
	}
}
