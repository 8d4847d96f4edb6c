/*
 * Supplies radio-button rows for a ConfirmDialog from a string array resource and checks the row
 * at selectedPosition. Each row gets its own SingleChoiceClickListener. That listener forwards the
 * click to the shared listener, moves selectedPosition to its row and refreshes the list.
 */
package com.sysato.kankan.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysato.yingshi.R;

final class SingleChoiceAdapter extends BaseAdapter {

	public SingleChoiceAdapter(ConfirmDialog dialog, int itemsId,
			int defaultPosition, View.OnClickListener listener) {
		this.dialog = dialog;
		inflater = LayoutInflater.from(dialog.context);
		items = dialog.context.getResources().getStringArray(itemsId);
		selectedPosition = defaultPosition;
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
		if (convertView == null) {
			view = (RelativeLayout) inflater.inflate(
					R.layout.dialog_single_choice_item, null);
		}
		((TextView) view.findViewById(R.id.single_choice_title))
				.setText((String) getItem(position));
		// Both branches set the radio button explicitly, because a recycled row may still be
		// checked from an earlier position.
		if (position == selectedPosition) {
			((RadioButton) view.findViewById(R.id.single_choice_radio))
					.setChecked(true);
		} else {
			((RadioButton) view.findViewById(R.id.single_choice_radio))
					.setChecked(false);
		}

		// The tag lets the shared listener read the clicked position from the view alone.
		view.setTag(Integer.valueOf(position));
		view.setOnClickListener(new SingleChoiceClickListener(this, position));
		return view;
	}

	final ConfirmDialog dialog;
	private LayoutInflater inflater;
	private String[] items = null;
	/**
	 * Package-visible so SingleChoiceClickListener can move it; a default outside the list, such
	 * as -1, leaves every row unchecked.
	 */
	int selectedPosition = 0;
	View.OnClickListener listener = null;
}
