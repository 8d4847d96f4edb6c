/*
 * Shows a six-frame loading animation. The frames are decoded once into a static array shared by
 * every instance. The first frame's size is used on any axis the parent does not fix exactly.
 * onDraw stretches frames[frameIndex] over the measured area. On attach, a FrameTicker built with
 * this view is posted on the static handler after 60 ms, and on detach it is removed.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sysato.yingshi.R;

public class LoadingView extends View {
	private static final String className = LoadingView.class.getCanonicalName();

	public LoadingView (Context context) {
		super(context);
		
		loadFrames();
	}

	public LoadingView (Context context, AttributeSet set) {
		super(context, set);
		
		loadFrames();
	}

	public LoadingView (Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		
		loadFrames();
	}
	
	private int measuredWidth;
	private int measuredHeight;
	private static Bitmap[] frames;
	private int frameWidth;
	private int frameHeight;
	private Rect frameRect;
	
	static final int[] frameResIds = new int[] {
		R.drawable.loading1,
		R.drawable.loading2,
		R.drawable.loading3,
		R.drawable.loading4,
		R.drawable.loading5,
		R.drawable.loading6
	};
	
	private void loadFrames () {
		// 第一次加载图像帧
		if (frames == null) {
			int length = frameResIds.length;
			frames = new Bitmap[length];
			
			for (int i = 0; i < length; i++) {
				frames[i] = BitmapFactory.decodeResource(getResources(), frameResIds[i]);
			}
		}
		
		// The first frame sets the natural size; if it failed to decode, the size stays 0.
		if (frames != null && frames.length > 0 && frames[0] != null) {
			frameWidth = frames[0].getWidth();
			frameHeight = frames[0].getHeight();
		}
		
		frameRect = new Rect();
	}

	/**
	 * Created on class load and tied to the looper of the thread that loads the class.
	 */
	static Handler handler = new Handler();
	Runnable frameUpdater = new FrameTicker(this);
	
	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
		
		handler.postDelayed(frameUpdater, 60);
	}
	
	@Override
	protected void onDetachedFromWindow () {
		super.onDetachedFromWindow();
		
		handler.removeCallbacks(frameUpdater);
	}
	
	int frameIndex;
	
	@Override
	protected void onDraw (Canvas canvas) {
		frameRect.set(0, 0, measuredWidth, measuredHeight);
		// frameIndex must lie within frames, that is 0 to 5.
		canvas.drawBitmap(frames[frameIndex], null, frameRect, null);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		measuredWidth = w;
		measuredHeight = h;
		
		// Example: an AT_MOST width of 500 with a 48 px frame measures 48.
		if (widthMode != MeasureSpec.EXACTLY) {
			measuredWidth = frameWidth;
		}
		
		if (heightMode != MeasureSpec.EXACTLY) {
			measuredHeight = frameHeight;
		}
		
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
