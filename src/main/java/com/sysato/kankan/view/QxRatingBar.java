/*
 * Draws a grey background over the whole view, then an amber bar from the left whose width is the
 * rating's share of ten.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rating bar for scores from 0 to 10: a bar filled in proportion to the score.
 */
public class QxRatingBar extends View {
	public QxRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRating(float rating) {
		this.rating = rating;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 100 by 12 pixels unless the parent's measure spec limits or fixes the size.
		setMeasuredDimension(resolveSize(100, widthMeasureSpec),
				resolveSize(12, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xff555555);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xffffb400);
		// The rating is clamped to 0..10 first: 7.5 on a 200 px view fills 150 px, 12 fills it
		// all, and a negative rating fills nothing.
		canvas.drawRect(0, 0, getWidth() * Math.max(0f, Math.min(rating, 10f)) / 10f,
				getHeight(), paint);
	}

	private float rating;
	private final Paint paint = new Paint();
}
