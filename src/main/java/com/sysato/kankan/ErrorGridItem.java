/*
 * Grid footer cell shown when loading failed, sized like other grid cells, with its retry button
 * exposed for a click listener.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sysato.yingshi.R;

final class ErrorGridItem extends GridItemBase {
	public View retryButton;

	public ErrorGridItem(Context context, int spacing) {
		super(context, spacing);
		LayoutInflater.from(context).inflate(R.layout.grid_item_error, this);
		retryButton = findViewById(R.id.loading_error_btn);
	}
}
