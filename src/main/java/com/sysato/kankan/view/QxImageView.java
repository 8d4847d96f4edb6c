/*
 * Sizes an ImageView to its drawable while keeping the drawable's aspect ratio, and measures 0 by
 * 0 when there is no drawable. It sets the drawable's bounds to the measured size.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QxImageView extends ImageView {
	private static final String className = QxImageView.class.getCanonicalName();

	public QxImageView (Context context) {
		super(context);
	}

	public QxImageView (Context context, AttributeSet set) {
		super(context, set);
	}

	public QxImageView (Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		Drawable figure = getDrawable();
		
		if (figure == null) {
			setMeasuredDimension(0, 0);
		} else {
			int wmode = MeasureSpec.getMode(widthMeasureSpec);
			int hmode = MeasureSpec.getMode(heightMeasureSpec);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int dw = figure.getIntrinsicWidth();
			int dh = figure.getIntrinsicHeight();
			
			// With neither axis exact, the drawable's natural size is used.
			if (wmode != MeasureSpec.EXACTLY && hmode != MeasureSpec.EXACTLY) {
				width = dw;
				height = dh;
			} else {
				// 严格的项目大小提供值：相对于约束缩放图像以容纳它
				if (wmode == MeasureSpec.EXACTLY) {
					// When width is exact it wins, even if height is also exact. Example: 400x300
					// drawable and exact width 200 give height 150.
					height = dh * width / dw;
				} else if (hmode == MeasureSpec.EXACTLY) {
					width = dw * height / dh;
				}
			}
			
			figure.setBounds(0, 0, width, height);
			setMeasuredDimension(width, height);
		}
	}
}
