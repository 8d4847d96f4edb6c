/*
 * Draws a cover card and its mirror image. onMeasure makes the width two thirds of the given
 * height and builds a matrix that flips the cover area about its bottom edge. onDraw first draws
 * through that matrix: the shared default cover, coverBitmap inset by a border if set, and a
 * half-transparent dark rectangle over the inset area. It then draws the default cover and
 * coverBitmap upright. imageRect, borderRect and skewMatrix are filled only by onMeasure, so
 * drawing relies on a measure pass having run.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sysato.yingshi.R;

public class GalleryItemView extends View {
	private static final String className = GalleryItemView.class.getCanonicalName();
	/**
	 * Decoded by the first constructor call and shared by every instance.
	 */
	private static Bitmap defaultCover;
	private int lastHeight;
	private int itemWidth;
	private final Rect imageRect;
	private final Rect borderRect;
	private final Matrix skewMatrix;
	private Paint borderPaint;
	private Bitmap coverBitmap;

	public GalleryItemView (Context context) {
		this(context, null);
	}

	public GalleryItemView (Context context, AttributeSet set) {
		this(context, set, 0);
	}

	public GalleryItemView (Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		
		if (defaultCover == null) {
			defaultCover = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_cover);
		}
		
		imageRect = new Rect();
		borderRect = new Rect();
		skewMatrix = new Matrix();
		borderPaint = new Paint();
		// Black with alpha 0x7f, so the reflection is darkened by about half.
		borderPaint.setColor(0x7f000000);
	}

	@Override
	public void onDraw (Canvas canvas) {
		canvas.save();
		canvas.concat(skewMatrix);
		canvas.drawBitmap(defaultCover, null, imageRect, null);
		
		if (coverBitmap != null) {
			canvas.drawBitmap(coverBitmap, null, borderRect, null);
		}
		
		canvas.drawRect(borderRect, borderPaint);
		canvas.restore();
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.drawBitmap(defaultCover, null, imageRect, null);
		
		if (coverBitmap != null) {
			canvas.drawBitmap(coverBitmap, null, borderRect, null);
		}
		
		canvas.restore();
	}

	@Override
	protected void onLayout (boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// Rects and the matrix are rebuilt only when the height changes; otherwise the cached
		// width is reused.
		if (height != lastHeight) {
			int width = height * 2 / 3;
			// Example: height 300 gives width 200, coverHeight 246 and border 4, so imageRect is
			// 0,0,200,246 and borderRect is 4,4,196,242.
			int coverHeight = width * 246 / 200;
			
			final int border = width * 4 / 200;
			
			imageRect.set(0, 0, width, coverHeight);
			borderRect.set(border, border, width - border, coverHeight - border);
			
			float[] src = new float[] {0, coverHeight, width, coverHeight, width, 0, 0, 0};
			// The bottom corners stay put and the top corners map to 2 * coverHeight, which
			// mirrors the cover about its bottom edge.
			float[] dst = new float[] {0, coverHeight, width, coverHeight, width, coverHeight * 2, 0, coverHeight * 2};
			
			skewMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
			
			itemWidth = width;
			lastHeight = height;
			
			setMeasuredDimension(itemWidth, height);
		} else {
			setMeasuredDimension(itemWidth, height);
		}
	}
}
