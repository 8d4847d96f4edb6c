/*
 * A message list row: inflates message_item into this FrameLayout and keeps references to its
 * status and mark images, name, title and time texts and layer, so a row can be filled without
 * repeated lookups.
 */
package com.sysato.kankan.myqianxun;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.yingshi.R;

final class MessageItemView extends FrameLayout {
	
	final AccountMessageActivity activity;
	public ImageView statusView;
	public TextView nameView;
	public TextView titleView;
	public TextView createTimeView;
	public ImageView markView;
	public LinearLayout layerView;

	public MessageItemView(AccountMessageActivity activity,Context c) {
		super(c);
		this.activity = activity;
		// Passing this as the root attaches the inflated layout as a child, so the lookups below
		// search it.
		LayoutInflater.from(c).inflate(R.layout.message_item, this);
		this.statusView = ((ImageView) findViewById(R.id.message_status));
		this.nameView = ((TextView) findViewById(R.id.message_name));
		this.titleView = ((TextView) findViewById(R.id.message_title));
		this.createTimeView = ((TextView) findViewById(R.id.message_create_time));
		this.markView = ((ImageView) findViewById(R.id.message_mark));
		this.layerView = ((LinearLayout) findViewById(R.id.message_layer));
	}
}
