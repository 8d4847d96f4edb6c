/*
 * Makes a ScrollView's single child stretch like rubber. Move events scroll by half the finger
 * travel, and whenever scrollY then sits at the top or at the bottom limit, the child's layout is
 * shifted by the same amount. On finger up, the child is animated and laid back to the layout
 * saved before its first shift. originalLayout holds that layout and, while non-empty, marks the
 * child as shifted.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {
	
	public ElasticScrollView (Context context, AttributeSet set) {
		super(context, set);
	}
	
	private View contentView;
	
	@Override
	protected void onFinishInflate () {
		if (getChildCount() > 0) {
			// Only the first child is tracked; with no child, touches get plain ScrollView
			// handling.
			contentView = getChildAt(0);
		}
	}
	
	private Rect originalLayout = new Rect();
	
	private float lastTouchY;
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		boolean result = false;
		
		if (contentView == null) {
			result = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: 
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP: {
				boolean shifted = !originalLayout.isEmpty();
				
				if (shifted) {
					// The animation starts from the shifted top while the layout jumps back at
					// once, so the return is shown over 200 ms.
					TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalLayout.top);
					animation.setDuration(200);
					contentView.startAnimation(animation);
					contentView.layout(originalLayout.left, originalLayout.top, originalLayout.right,
							originalLayout.bottom);
					originalLayout.setEmpty();
				}
				
				break;
			}
			case MotionEvent.ACTION_MOVE:
				// Example: the finger moving up 40 px gives offset 20.
				int offset = (int)(lastTouchY - event.getY()) / 2;
				scrollBy(0, offset);
				lastTouchY = event.getY();
				
				int childHeight = contentView.getMeasuredHeight();
				int scrollHeight = getHeight();
				// diffHeight is the largest scrollY the content allows.
				int diffHeight = childHeight - scrollHeight;
				
				int scrollY = getScrollY();
				boolean atEnd = scrollY == 0 || scrollY == diffHeight;
				
				if (atEnd) {
					if (originalLayout.isEmpty()) {
						originalLayout.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), 
								contentView.getBottom());
					}
					
					// Shifting opposite to offset moves the child the way the finger moved.
					contentView.layout(contentView.getLeft(), contentView.getTop() - offset, 
							contentView.getRight(), contentView.getBottom() - offset);
				}
				
				break;
			}
			
			result = super.onTouchEvent(event);
		}
		
		return result;
	}
}
