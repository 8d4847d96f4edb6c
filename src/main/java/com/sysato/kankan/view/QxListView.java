/*
 * Adds stretchable header and footer containers to a ListView for pull gestures. Move events at
 * the top, or at the bottom, add the finger travel divided by 1.8 to the header or footer height.
 * Any action other than down or move asks the Scrollable listener whether to remove that
 * container. The Scroller then animates its height to zero or back to the default height, and
 * computeScroll applies each step. The list registers itself as its own scroll listener, so
 * onScroll can cache totalItemCount for the bottom checks while forwarding to any outer listener.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class QxListView extends ListView implements AbsListView.OnScrollListener {
	
	public QxListView (Context context, AttributeSet set) {
		super(context, set);
		initView(context);
	}

	public QxListView (Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		initView(context);
	}
	
	private float lastRawY = -1.0F;
	
	private LinearLayout headerLayout;
	View headerView;
	private boolean headerPulling = false;
	int headerDefaultHeight;
	
	private LinearLayout footerLayout;
	View footerView;
	private boolean footerPulling = false;
	int footerDefaultHeight;
	
	private AbsListView.OnScrollListener scrollListener;
	private Scroller scroller;
	private boolean footerAdded = false;
	private int totalItemCount;
	private Scrollable pullListener;
	/**
	 * Duration in milliseconds of each spring-back animation.
	 */
	private static final int SCROLL_STEP = 400;
	
	private static final int SCROLL_MODE_HEADER = 0;
	private static final int SCROLL_MODE_FOOTER = 1;
	private int scrollMode;
	
	@Override
	public void computeScroll () {
		// scrollMode decides which container receives the scroller's current y as its height on
		// each step.
		if (scroller.computeScrollOffset()) {
			if (scrollMode == SCROLL_MODE_HEADER) {
				setHeaderHeight(scroller.getCurrY());
			} else {
				setFooterHeight(scroller.getCurrY());
			}
			
			postInvalidate();
		}
		
		super.computeScroll();
	}
	
	private void initView (Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registered through super so the override below, which only stores the outer listener,
		// does not replace this list.
		super.setOnScrollListener(this);
		
		headerLayout = new LinearLayout(context);
		headerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The header is added at once, but the footer is added by setAdapter.
		addHeaderView(headerLayout);
		
		footerLayout = new LinearLayout(context);
		footerLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}
	
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new QxListViewLayoutListener(this);
	
	private void setHeaderHeight (int height) {
		// Heights are clamped at 0.
		height = height < 0 ? 0 : height;
		LayoutParams layoutParams = (AbsListView.LayoutParams)headerLayout.getLayoutParams();
		layoutParams.height = height;
		headerLayout.setLayoutParams(layoutParams);
	}
	
	private void setFooterHeight (int height) {
		height = height < 0 ? 0 : height;
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)footerLayout.getLayoutParams();
		layoutParams.height = height;
		footerLayout.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onScroll (AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
	
	@Override
	public void onScrollStateChanged (AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		// -1 marks a reset; the first event after it seeds lastRawY, so its delta is 0.
		if (lastRawY == -1.0F) {
			lastRawY = event.getRawY();
		}
		
		boolean remove;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawY = event.getRawY();
			break;
		// Covers every action other than down and move, such as up and cancel.
		default:
			lastRawY = -1.0F; 			
			headerPulling = false;
			footerPulling = false;
			
			int layoutHeight;
			
			// A list whose rows all fit shows both ends; a stretched footer is the one to spring back.
			if (getFirstVisiblePosition() == 0 && footerLayout.getHeight() <= footerDefaultHeight) {
				layoutHeight = headerLayout.getHeight();
				remove = false;
				
				if (pullListener != null) {
					remove = pullListener.onHeaderPullStop();
				}
				
				layoutHeight = headerLayout.getHeight();
				
				// A fully closed header leaves nothing to animate.
				if (layoutHeight == 0) {
					break;
				}
				
				// Target 0 if removing, else the default. Example: height 300 and default 120
				// animate by -180 over 400 ms; a height at or below the default is left alone.
				if (remove || layoutHeight > headerDefaultHeight) {
					int targetHeight = 0;
					
					if (!remove && layoutHeight > headerDefaultHeight) {
						targetHeight = headerDefaultHeight;
					}
					
					scrollMode = SCROLL_MODE_HEADER;
					scroller.startScroll(0, layoutHeight, 0, targetHeight - layoutHeight,
							SCROLL_STEP);
					invalidate();
				}
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				layoutHeight = footerLayout.getHeight();
				remove = false;
				
				if (pullListener != null) {
					remove = pullListener.onFooterPullStop();
				}
				
				layoutHeight = footerLayout.getHeight();
				
				if (layoutHeight == 0) {
					break;
				}
				
				if (remove || layoutHeight > footerDefaultHeight) {
					int targetHeight = 0;
					
					if (!remove && layoutHeight > footerDefaultHeight) {
						targetHeight = footerDefaultHeight;
					}
					
					scrollMode = SCROLL_MODE_FOOTER;
					scroller.startScroll(0, layoutHeight, 0, targetHeight - layoutHeight,
							SCROLL_STEP);
					invalidate();
				}
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getRawY() - lastRawY;
			lastRawY = event.getRawY();
			
			// Grows only at the top, once the header is already open or the finger moves down.
			if (getFirstVisiblePosition() == 0 && (headerLayout.getHeight() > 0 || deltaY > 0)) {
				if (!headerPulling) {
					headerPulling = true;
					
					if (pullListener != null) {
					}
				}
				
				// Example: 90 px of finger travel adds 50 px of height.
				float distance = deltaY / 1.8F;
				layoutHeight = headerLayout.getHeight();
				
				if (pullListener != null) {
				}
				
				setHeaderHeight(layoutHeight + (int)distance);
				// Keeps the list pinned to the top while the header grows.
				setSelection(0);
			} else if (getLastVisiblePosition() == totalItemCount - 1 && 
					(footerLayout.getHeight() > 0 || deltaY < 0)) {
				if (!footerPulling) {
					footerPulling = true;
					
					if (pullListener != null) {
					}
				}
				
				// The footer grows as the finger moves up, which is when deltaY is negative.
				float distance = -deltaY / 1.8F;
				layoutHeight = footerLayout.getHeight();
				
				if (pullListener != null) {
				}
				
				setFooterHeight(layoutHeight + (int)distance);
				
				setSelection(totalItemCount - 1);
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setAdapter (ListAdapter adapter) {
		// footerAdded keeps the footer from being added again on later calls.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerLayout);
		}
		
		super.setAdapter(adapter);
	}
	
	@Override
	public void setOnScrollListener (AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}
}
