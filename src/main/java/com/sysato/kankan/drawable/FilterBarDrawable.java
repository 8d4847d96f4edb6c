/*
 * Draws a horizontal bar from four bitmaps: a left cap, a right cap, a middle piece that marks a
 * position, and a repeat piece stretched between them. Each bitmap is split into top, middle and
 * bottom bands whose heights come from the left bitmap's height. The top and bottom bands keep
 * those heights, while the middle band stretches to the bounds. layout turns the bounds and the
 * stored position into x-coordinates, and draw paints each bitmap across its span through
 * drawSegment. setBounds and onBoundsChange lay out at once, while setPosition only marks the
 * layout dirty so the next draw recomputes it.
 */
package com.sysato.kankan.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.sysato.yingshi.R;

public final class FilterBarDrawable extends Drawable {
	private Paint paint;
	private int capWidth;
	private int topHeight;
	private int bottomHeight;
	private Bitmap leftBitmap;
	private Bitmap middleBitmap;
	private Bitmap rightBitmap;
	private Bitmap repeatBitmap;
	/**
	 * Source rectangles hold fixed vertical bands. drawSegment sets their right edge to each
	 * bitmap's width just before drawing, so the whole width of that bitmap is sampled.
	 */
	private final Rect topSrc;
	private final Rect middleSrc;
	private final Rect bottomSrc;
	/**
	 * Destination rectangles are reused for every segment: layout sets their vertical extent and
	 * drawSegment changes only left and right. In draw, topDst also serves as scratch space for
	 * copyBounds.
	 */
	private final Rect topDst;
	private final Rect middleDst;
	private final Rect bottomDst;
	private boolean dirty;

	/**
	 * Because layout clamps the position, Integer.MAX_VALUE puts the middle piece at the right end
	 * until setPosition is called.
	 */
	private int position = Integer.MAX_VALUE;
	private int leftCapEnd;
	private int rightCapStart;
	private int thumbLeft;
	private int thumbRight;
	private int boundsRight;

	public FilterBarDrawable(Context context) {
		Resources res = context.getResources();
		leftBitmap = BitmapFactory.decodeResource(res, R.drawable.filter_left);
		middleBitmap = BitmapFactory.decodeResource(res,
				R.drawable.filter_middle);
		rightBitmap = BitmapFactory.decodeResource(res,
				R.drawable.filter_right);
		repeatBitmap = BitmapFactory.decodeResource(res,
				R.drawable.filter_repeat);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

		// cap and border sizes scale with the bitmap height (designed at 105px)
		int height = leftBitmap.getHeight();
		// A 105px-tall left bitmap gives capWidth 8, topHeight 14 and bottomHeight 9, and at 210px
		// these double. Integer division rounds down for heights in between.
		capWidth = height * 8/105;
		topHeight = height * 14/105;
		bottomHeight = height * 9/105;

		topSrc = new Rect(0, 0, 0, topHeight);
		middleSrc = new Rect(0, topHeight, 0, height - bottomHeight);
		bottomSrc = new Rect(0, height - bottomHeight, 0, height);

		topDst = new Rect();
		middleDst = new Rect();
		bottomDst = new Rect();
	}

	private void layout(int left, int right, int bottom) {
		int seekWidth = capWidth * 2;
		leftCapEnd = left + capWidth;
		rightCapStart = right - capWidth;

		// The center is clamped to at least two cap widths inside each edge. Example: bounds
		// 0..200, capWidth 8 and position MAX_VALUE give center 184. The middle piece then spans
		// 176..192, which meets rightCapStart, so the right repeat segment is empty.
		int thumbCenter = position;
		if (thumbCenter < left + seekWidth) {
			thumbCenter = left + seekWidth;
		} else if (thumbCenter > right - seekWidth) {
			thumbCenter = right - seekWidth;
		}

		thumbLeft = thumbCenter - capWidth;
		thumbRight = thumbCenter + capWidth;
		boundsRight = right;
		topDst.set(0, 0, 0, topHeight);
		middleDst.set(0, topHeight, 0, bottom - bottomHeight);
		bottomDst.set(0, bottom - bottomHeight, 0, bottom);
	}

	/**
	 * Paints one bitmap across left..right in three bands: top and bottom at fixed heights, and
	 * the middle stretched to fill the rest. Each band's full bitmap width is scaled to the span.
	 */
	private void drawSegment(Canvas canvas, Bitmap bitmap, int left, int right) {
		int width = bitmap.getWidth();

		topDst.left = left;
		topDst.right = right;
		topSrc.right = width;
		canvas.drawBitmap(bitmap, topSrc, topDst, paint);

		middleDst.left = left;
		middleDst.right = right;
		middleSrc.right = width;
		canvas.drawBitmap(bitmap, middleSrc, middleDst, paint);

		bottomDst.left = left;
		bottomDst.right = right;
		bottomSrc.right = width;
		canvas.drawBitmap(bitmap, bottomSrc, bottomDst, paint);
	}

	public final void setPosition(int position) {
		this.position = position;
		dirty = true;
	}

	@Override
	public final void draw(Canvas canvas) {
		// Only setPosition sets dirty, because bounds changes lay out immediately. This picks up a
		// position change made since the last layout.
		if (dirty) {
			copyBounds(topDst);
			layout(topDst.left, topDst.right, topDst.bottom);
			dirty = false;
		}

		// The left cap starts at x 0 rather than at the left edge of the bounds.
		drawSegment(canvas, leftBitmap, 0, leftCapEnd);
		drawSegment(canvas, repeatBitmap, leftCapEnd, thumbLeft);
		drawSegment(canvas, middleBitmap, thumbLeft, thumbRight);
		drawSegment(canvas, repeatBitmap, thumbRight, rightCapStart);
		drawSegment(canvas, rightBitmap, rightCapStart, boundsRight);
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final boolean getPadding(Rect padding) {
		// The padding keeps content inside both caps and the top and bottom bands.
		if (padding != null) {
			padding.left = padding.right = capWidth;
			padding.top = topHeight;
			padding.bottom = bottomHeight;
			return true;
		} else {
			return super.getPadding(padding);
		}
	}

	@Override
	protected final void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		layout(bounds.left, bounds.right, bounds.bottom);
	}

	@Override
	public final void setAlpha(int alpha) {
		if (alpha != paint.getAlpha()) {
			paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public final void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Layout runs here and in onBoundsChange, so the spans follow every bounds change.
		layout(left, right, bottom);
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public final void setDither(boolean dither) {
		paint.setDither(dither);
		invalidateSelf();
	}

	@Override
	public final void setFilterBitmap(boolean filter) {
		paint.setFilterBitmap(filter);
		invalidateSelf();
	}
}
