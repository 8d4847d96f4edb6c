/*
 * Shows the filter panel as a full-width popup below an anchor view. Its background drawable gets
 * its pointer placed at the anchor's horizontal centre. Filter views are inserted into the
 * inflated filter list, and dismissing the popup puts the activity's filter button text back. The
 * popup is first shown at the origin and then moved to just below the anchor rectangle.
 */
package com.sysato.kankan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sysato.kankan.drawable.FilterBarDrawable;
import com.sysato.yingshi.R;

final class ChannelsFilterPopup extends PopupWindow implements
		KeyEvent.Callback {

	final ChannelsActivity activity;
	View contentView;
	private FilterBarDrawable background;
	private Rect anchorRect;
	private final WindowManager windowManager;
	private View anchorView;
	private final Context context;
	private ViewGroup filterContainer;
	private final LayoutInflater layoutInflater;
	private int popupWidth;

	public ChannelsFilterPopup(ChannelsActivity channelsActivity,
			Context ownerContext, View anchor, Rect rect) {
		super(ownerContext);
		activity = channelsActivity;
		anchorView = anchor;
		anchorRect = rect;
		context = ownerContext;
		windowManager = ((WindowManager) context.getSystemService("window"));
		layoutInflater = ((Activity) context).getLayoutInflater();
		contentView = layoutInflater.inflate(R.layout.filter_window, null);
		setContentView(contentView);
		// The width is the full display width in pixels.
		popupWidth = windowManager.getDefaultDisplay().getWidth();

		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(popupWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		background = new FilterBarDrawable(ownerContext);
		setBackgroundDrawable(background);
		filterContainer = ((ViewGroup) contentView.findViewById(R.id.filter_list));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}

	public final void addFilterView(View view) {
		// New views go before the last child, so whatever ends the list stays last; with an empty
		// container the index is -1, which appends.
		int index = -1 + filterContainer.getChildCount();
		filterContainer.addView(view, index);
	}

	public final void dismiss() {
		activity.filterButton.setText(R.string.filter_ok);
		super.dismiss();
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	public final boolean onKeyMultiple(int keyCode, int count,
			KeyEvent event) {
		return false;
	}

	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Releasing Back dismisses the popup and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
			dismiss();
		}
		return handled;
	}

	public final void showBelowAnchor() {
		int centerX = anchorRect.centerX();
		// Shown first at 0,0 so that update can then move it; if the window did not appear, the
		// positioning is skipped.
		showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
		if (isShowing()) {
			getContentView().measure(-1, -2);
			background.setPosition(centerX);
			int bottom = anchorRect.bottom;
			setAnimationStyle(R.style.PopupActionBelowAnimation);
			// Moves the popup's top to the anchor's bottom, e.g. an anchor ending at y 150 puts
			// the popup at y 150; -1 keeps the current width and height.
			update(0, bottom, -1, -1);
		}
	}
}
