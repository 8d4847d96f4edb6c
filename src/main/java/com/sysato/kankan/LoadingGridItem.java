/*
 * Grid footer cell that only shows the loading layout, sized like the other grid cells.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;

import com.sysato.yingshi.R;

final class LoadingGridItem extends GridItemBase {
	public LoadingGridItem(Context context, int spacing) {
		super(context, spacing);
		LayoutInflater.from(context).inflate(R.layout.grid_item_loading, this);
	}
}
