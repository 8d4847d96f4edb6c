/*
 * Supplies rows for a ConfirmDialog list. Each row shows one string from the array resource given
 * by id. All rows share one click listener, which reads the row's position from the view tag.
 */
package com.sysato.kankan.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysato.yingshi.R;

final class ListItemAdapter extends BaseAdapter {
	public ListItemAdapter(ConfirmDialog dialog, int itemsId,
			View.OnClickListener listener) {
		this.dialog = dialog;
		inflater = LayoutInflater.from(dialog.context);
		items = dialog.context.getResources().getStringArray(itemsId);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// A recycled row is reused as it is; only a null convertView inflates a new row.
		if (convertView == null) {
			view = (RelativeLayout) inflater.inflate(R.layout.dialog_list_item,
					null);
		}

		((TextView) view.findViewById(R.id.item_title))
				.setText((String) getItem(position));
		// With no icons the icon view is set to GONE; otherwise icons[position] must exist for
		// every row.
		if (icons != null && icons.length != 0) {
			((ImageView) view.findViewById(R.id.item_icon)).setImageResource(icons[position]);
		} else {
			((ImageView) view.findViewById(R.id.item_icon)).setVisibility(View.GONE);
		}
		
		// The shared listener only receives the clicked view, so the tag carries the position; for
		// example, the third row is tagged 2.
		view.setTag(Integer.valueOf(position));
		view.setOnClickListener(listener);
		
		return view;
	}

	final ConfirmDialog dialog;
	private LayoutInflater inflater;
	private String[] items = null;
	private int[] icons = null;
	private View.OnClickListener listener = null;
}
