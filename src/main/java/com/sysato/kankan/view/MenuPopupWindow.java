/*
 * Shows a focusable popup menu below an anchor rectangle. Its list lives in a MenuContentView,
 * capped at the screen width and two thirds of the screen height. Rows come from an adapter the
 * caller sets, and a tap dismisses the popup and reports the row through MenuPopupListener.
 * showAtAnchor first shows the popup at the origin, then measures it and moves it under the
 * anchor. It also passes the anchor centre's offset within the popup to the background drawable.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.sysato.yingshi.R;

public final class MenuPopupWindow extends PopupWindow implements
		KeyEvent.Callback {

	public MenuPopupWindow(Context context, View anchor, Rect rect) {
		super(context);
		itemClickListener = new MenuItemClickListener(this);
		listener = null;
		this.anchor = anchor;
		anchorRect = rect;
		WindowManager windowManager = (WindowManager) context
				.getSystemService("window");
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// For a screen 1280 px tall, the height cap is 2560 / 3 = 853 px using integer division.
		contentView = new MenuContentView(context, screenWidth, screenHeight * 2 / 3);
		setContentView(contentView);
		contentView.listView.setOnItemClickListener(itemClickListener);
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		arrowLeftMargin = context.getResources().getDimensionPixelSize(
				R.dimen.menu_bg_min_arrow_left);
		setAnimationStyle(R.style.PopupActionBelowAnimation);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}

	public final void showAtAnchor() {
		int centerX = anchorRect.centerX();
		// update() can only move a popup that is already showing, so it is shown at the origin
		// first.
		showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
		if (isShowing()) {
			// The left edge is the smaller of screenWidth minus the popup width (which keeps it on
			// screen) and centerX minus arrowLeftMargin. For screen 720, popup 300, centerX 200
			// and margin 40 this gives min(420, 160) = 160, and the background position is 200 -
			// 160 = 40.
			getContentView().measure(-2, -2);
			int k = getContentView().getMeasuredWidth();
			int j = screenWidth - k;
			k = j;
			if (j > centerX - arrowLeftMargin)
				k = centerX - arrowLeftMargin;
			j = anchorRect.bottom;
			contentView.setBackgroundPosition(centerX - k);
			// A width and height of -1 keep the current size while the popup moves to (k, anchor
			// bottom).
			update(k, j, -1, -1);
		}
	}

	public final void selectItem(int position) {
		contentView.listView.setSelection(position);
	}

	public final void setAdapter(ListAdapter adapter) {
		contentView.listView.setAdapter(adapter);
	}

	/**
	 * Only onKeyUp handles a key; this method and the next two report every key as unhandled.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return false;
	}

	public final boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
		return false;
	}

	public final boolean onKeyMultiple(int keyCode, int repeatCount,
			KeyEvent keyEvent) {
		return false;
	}

	public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		boolean flag = false;

		switch (keyCode) {
		// The back key closes the menu and consumes the event.
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			flag = true;
		}
		return flag;
	}

	public final void setOnMenuListener(MenuPopupListener listener) {
		this.listener = listener;
	}

	/**
	 * Closing with the back key and closing by tapping a row both pass through here, so the
	 * listener is told after the window is gone.
	 */
	public final void dismiss() {
		super.dismiss();
		if (listener != null)
			listener.onDismiss();
	}

	private View anchor;
	private Rect anchorRect;
	private int screenWidth;
	private int arrowLeftMargin;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Package-visible so MenuItemClickListener can report selections; null means no callbacks are
	 * made.
	 */
	MenuPopupListener listener;
	MenuContentView contentView;
}
