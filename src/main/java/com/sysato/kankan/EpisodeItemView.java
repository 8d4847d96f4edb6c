/*
 * Inflates the menu_item layout into a frame and keeps its container, icon and name views for the
 * episode grid.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.yingshi.R;

final class EpisodeItemView extends FrameLayout {
	public View container;
	public ImageView icon;
	public TextView name;

	public EpisodeItemView(Context context) {
		super(context);
		LayoutInflater.from(context)
				.inflate(R.layout.menu_item, this);
		container = findViewById(R.id.item_container);
		icon = (ImageView)findViewById(R.id.item_icon);
		// The icon is hidden so that each cell shows only the name text.
		icon.setVisibility(View.GONE);
		name = (TextView)findViewById(R.id.item_name);
	}
}
