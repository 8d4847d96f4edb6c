/*
 * Inflates one ad tile into itself and tags its click area with the AppInfo, which
 * AdGroupClickListener reads back on a tap.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sysato.kankan.service.types.AppInfo;
import com.sysato.yingshi.R;

/**
 * One tile of an AdGroupView: its picture, and the click area over it that carries the tile's
 * AppInfo in its tag.
 */
public class AdItemView extends FrameLayout {
	public ImageView icon;
	public View clickArea;

	public AdItemView(Context context, AppInfo appInfo) {
		super(context);
		// Passing this as root attaches the layout's views to the tile itself, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.ad_item_view, this);
		icon = (ImageView) findViewById(R.id.ad_icon);
		clickArea = findViewById(R.id.ad_click_area);
		clickArea.setTag(appInfo);
	}
}
