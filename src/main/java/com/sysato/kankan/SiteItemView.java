/*
 * Inflates site_list_item into a frame and keeps references to its container, logo, name, section
 * count and download icon. Nothing is set here; SiteListAdapter fills all five for each row.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.yingshi.R;

final class SiteItemView extends FrameLayout {
	public View container;
	public ImageView download;
	public ImageView logo;
	public TextView name;
	public TextView num;

	public SiteItemView(Context context) {
		super(context);
		LayoutInflater.from(context)
				.inflate(R.layout.site_list_item, this);
		container = findViewById(R.id.item_container);
		logo = (ImageView)findViewById(R.id.item_logo);
		name = (TextView)findViewById(R.id.item_name);
		num = (TextView)findViewById(R.id.item_num);
		download = (ImageView)findViewById(R.id.item_download);
	}
}
