/*
 * Lets the user drag a list row, but only while a drag listener is set. On a press over a row,
 * onInterceptTouchEvent snapshots the row into a bitmap and shows it in a separate floating
 * window. onTouchEvent then moves that window with the finger and picks a drop position from the
 * row under the image's top edge. It reshapes the visible rows so the source row shrinks and a
 * taller gap opens at the target, and it scrolls when the finger nears either end. On up or cancel
 * it removes the window, recycles the bitmap and restores every row to wrap-content height and
 * visible. The drag fields are shared between the two methods, and the drag branch of onTouchEvent
 * runs only while dragView is non-null.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

public class DropListView extends ListView {
	private static final String className = DropListView.class.getCanonicalName();
	/**
	 * Used to widen the starting scroll dead zone around the press point.
	 */
	private final int touchSlop;

	public DropListView (Context context, AttributeSet set) {
		this(context, set, 0);
	}

	public DropListView (Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		
		// 设置移动敏感度
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	private DragListener dragListener;
	
	/**
	 * Both touch methods fall back to plain ListView behaviour while this is null.
	 */
	public void setDragListener (DragListener listener) {
		dragListener = listener;
	}
	
	/**
	 * Called before a new floating image is added and when a drag ends, so at most one floating
	 * window exists; each half does nothing when its field is already null.
	 */
	private void removeDragView () {
		if (dragView != null) {
			WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}
	
	private int dragSourcePosition;		// 拖着的原位置
	private int dropPosition;			// 拖着的目标位置
	/**
	 * Pixel heights forced on every visible row during a drag. Every row is set back to wrap its
	 * content when the drag ends.
	 */
	private int normalItemHeight = 64;	// 正常的项目高度值
	/**
	 * Height given to the row at the gap index while a drag is under way.
	 */
	private int gapItemHeight = 128;	// 空白项目的高度
	
	@Override
	public boolean onInterceptTouchEvent (MotionEvent event) {
		if (dragListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int)event.getX();
				int y = (int)event.getY();
				int pos = pointToPosition(x, y);
				
				if (pos != INVALID_POSITION) {
					View itemView = getChildAt(pos - getFirstVisiblePosition());
					// grabOffset is the finger's distance below the row top, and rawOffset
					// converts list y to screen y. Example: row top 100, finger y 130 and raw y
					// 430 give grabOffset 30, rawOffset 300, and a window y of 130 - 30 + 300 =
					// 400, the row's screen top.
					grabOffset = y - itemView.getTop();
					rawOffset = (int)event.getRawY() - y;
					
					Rect hit = hitRect;
					hit.left = itemView.getLeft();
					hit.right = itemView.getRight();
					hit.top = itemView.getTop();
					hit.bottom = itemView.getBottom();
					
					// A drag starts only when x lies strictly inside the row's horizontal bounds.
					if (hit.left < x && x < hit.right) {
						itemView.setDrawingCacheEnabled(true);
						// The floating image shows this snapshot, and dragBitmap keeps it so
						// removeDragView can recycle it.
						Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
						removeDragView();
						
						WindowManager.LayoutParams lp = windowParams = new WindowManager.LayoutParams();
						lp.gravity = Gravity.TOP;
						lp.x = 0;
						lp.y = y - grabOffset + rawOffset;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
						// Not touchable and not focusable, so touches keep going to the list.
						// Layout-in-screen lets lp.y be an absolute screen position.
						lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
								WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
								WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
						lp.format = PixelFormat.TRANSLUCENT;
						lp.windowAnimations = 0;
						
						ImageView v = new ImageView(getContext());
						v.setBackgroundColor(dragBackgroundColor);
						v.setImageBitmap(bitmap);
						dragBitmap = bitmap;
						
						windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
						windowManager.addView(v, lp);
						dragView = v;
					
						dropPosition = dragSourcePosition = pos;
						listHeight = getHeight();
						
						int touch = touchSlop;
						// The scroll zones start as the outer thirds, minus a touchSlop band
						// around the press. Example: height 900, y 200, slop 16 gives upperBound
						// min(184, 300) = 184 and lowerBound max(216, 600) = 600.
						upperBound = Math.min(y - touch, listHeight / 3);
						lowerBound = Math.max(y + touch, listHeight * 2 / 3);
						
						// Returning false leaves the gesture with the list; the later events reach
						// onTouchEvent with dragView set.
						return false;
					}
					
					dragView = null;
				}
				
				break;
			}
		}
		
		return super.onInterceptTouchEvent(event);
	}
	
	private ImageView dragView;
	private Bitmap dragBitmap;
	private int upperBound;
	private int lowerBound;
	private int listHeight;
	private int dragBackgroundColor = 0;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private int rawOffset;
	private int hitYOffset = 32;
	private Rect hitRect = new Rect();
	private int grabOffset;
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		boolean result = true;
		
		if (dragListener == null || dragView == null) {
			result = super.onTouchEvent(event);
		} else {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				/* 拖着的效果 */
				int y = (int)event.getY();
				windowParams.alpha = 1.0F;
				windowParams.y = y - grabOffset + rawOffset;
				windowManager.updateViewLayout(dragView, windowParams);
				
				int pos = -1;
				// The probe point is the floating image's top in list coordinates, raised by
				// hitYOffset. Example: y 300 and grabOffset 30 give 238.
				int newRawY = y - grabOffset - hitYOffset;
				Rect hit = hitRect;
				
				/* 获取推放的目标位置 */
				int count = getChildCount() - 1;
				for (int i = count; i >= 0; i--) {
					View item = getChildAt(i);
					item.getHitRect(hit);
					if (hit.contains(0, newRawY)) {
						pos = i + getFirstVisiblePosition();
						break;
					}
				}
				
				if (pos >= 0) {
					// Positions at or above the source move down one. Example: with source 5, a
					// probe over row 3 gives drop 4, and a probe over row 5 gives 6.
					if (pos <= dragSourcePosition) {
						pos++;
					}
				} else if (newRawY < 0) {
					pos = 0;
				} else {
					break;
				}

				/* 移动子项目的高度和可见性，以便为放下的项目保留空间 */
				if (pos >= 0) {
					// Rows are reshaped only on a down or when the drop position changes.
					if (action == MotionEvent.ACTION_DOWN || pos != dropPosition) {
						dropPosition = pos;
						
						int gapIndex = dropPosition - getFirstVisiblePosition();
						View sourceView = getChildAt(dragSourcePosition - getFirstVisiblePosition());
						
						if (dropPosition > dragSourcePosition) {
							// Past the source, the gap sits one row further down because the
							// source row still occupies a slot.
							gapIndex++;
						}
						
						/* 隐藏拖放目标或恢复正常的项目高度和可见性 */
						for (int i = 0; ; i++) {
							View child = getChildAt(i);
							if (child == null) {
								break;
							}
							
							int itemHeight = normalItemHeight;
							int itemVisibility = View.VISIBLE;
							// The source row turns invisible when dropped on itself; otherwise it
							// collapses to 1 px.
							if (child.equals(sourceView)) {
								if (dropPosition == dragSourcePosition) {
									itemVisibility = View.INVISIBLE;
								} else {
									itemHeight = 1;
								}
							} else if (i == gapIndex && dropPosition < getCount() - 1) {
								itemHeight = gapItemHeight;
							}
							
							ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
							layoutParams.height = itemHeight;
							child.setLayoutParams(layoutParams);
							child.setVisibility(itemVisibility);
						}
					}
				
					/* 滚动列表，拖放推位于列表的上端或下端 */
					if (y >= listHeight / 3) {
						upperBound = listHeight / 3;
					}
					if (y <= listHeight * 2 / 3) {
						lowerBound = listHeight * 2 / 3;
					}
					
					int speed = 0;	// 滚动速度: 0-不滚动  正-向上 负-向下
					if (y > lowerBound) {
						// 在下面，滚动速度是多少
						speed = y > (listHeight + lowerBound) / 2 ? 16 : 4;
					} else if (y < upperBound) {
						// 在上面，滚动速度是多少
						speed = y < upperBound / 2 ? -16 : -4;
					}
					
					if (speed != 0) {
						// The row at the list's vertical middle is the anchor; setSelectionFromTop
						// moves it speed pixels.
						int ref = pointToPosition(0, listHeight / 2);
						if (ref == INVALID_POSITION) {
							// 当第一个顶项目时，从一个靠近下边界的参考点获取项目
							ref = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
						}
						
						View view = getChildAt(ref - getFirstVisiblePosition());
						if (view != null) {
							setSelectionFromTop(ref, view.getTop() - speed);
						}
					}
				}
				
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				/* 将项目放下 */
				Rect r = hitRect;
				dragView.getDrawingRect(r);
				removeDragView();
				
				if (dragListener != null && dropPosition >= 0 && dropPosition < getCount()) {
				}
				
				// Every child is reset. When the index runs past the children, layoutChildren runs
				// once and the same index is retried, so rows added by that relayout are reset
				// too.
				for (int i = 0; ; i++) {
					View child = getChildAt(i);
					if (child == null) {
						layoutChildren();
						child = getChildAt(i);
						if (child == null) {
							break;
						}
					}
					
					ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					child.setLayoutParams(layoutParams);
					child.setVisibility(View.VISIBLE);
				}
			
				break;
			}
		}
		
		return result;
	}
}
