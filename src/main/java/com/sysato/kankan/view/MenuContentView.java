/*
 * Inflates the menu layout into a linear layout with a FilterBarDrawable background. It caps its
 * measured size, so the popup that wraps it grows with its list only up to the given width and
 * height.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sysato.kankan.drawable.FilterBarDrawable;
import com.sysato.yingshi.R;

final class MenuContentView extends LinearLayout {

	public MenuContentView(Context context, int maxWidth, int maxHeight) {
		super(context);
		width = maxWidth;
		this.maxHeight = maxHeight;
		LayoutInflater.from(context).inflate(
				R.layout.menu_window, this);
		background = new FilterBarDrawable(context);
		setBackgroundDrawable(background);
		listView = (ListView) findViewById(R.id.menu_list);
	}

	public final void setBackgroundPosition(int position) {
		background.setPosition(position);
	}

	protected final void onMeasure(int i, int j) {
		// The incoming specs are discarded, and i is reused to hold the AT_MOST mode for both
		// final specs.
		i = View.MeasureSpec.AT_MOST;
		// The first pass ignores the parent's specs and reads the content's own width.
		super.onMeasure(-2, -2);
		int contentWidth = getMeasuredWidth();
		int cappedWidth = contentWidth;
		// The width is clamped, so content 900 px wide with a width of 720 measures 720. Height is
		// only bounded above by maxHeight.
		if (contentWidth > width)
			cappedWidth = width;
		
		int widthSpec = View.MeasureSpec.makeMeasureSpec(cappedWidth, i);
		j = View.MeasureSpec.makeMeasureSpec(maxHeight, i);
		super.onMeasure(widthSpec, j);
	}

	private FilterBarDrawable background;
	private int width;
	private int maxHeight;
	ListView listView;

}
