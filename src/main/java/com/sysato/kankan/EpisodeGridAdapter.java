/*
 * Supplies one grid cell per episode, for a fixed count of positions, each drawn as an
 * EpisodeItemView. A cell shows a play label numbered from one, or the lost label when its
 * position is listed as disabled. The selected position is drawn selected, and setSelectedPosition
 * redraws the grid after changing it.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysato.yingshi.R;

final class EpisodeGridAdapter extends BaseAdapter {
	/**
	 * Zero-based positions that show the lost label and report as not enabled. Null means every
	 * position is enabled.
	 */
	private int[] disabledPositions;
	private Context context;
	private int count;
	private int selectedPosition;

	public EpisodeGridAdapter(Context context, int count, int[] disabled,
			int selected) {
		this.context = context;
		this.count = count;
		this.disabledPositions = disabled;
		this.selectedPosition = selected;
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Items carry no data object, so callers work from the position, which is also the item
		// id.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		EpisodeItemView itemView;
		if (convertView != null) {
			itemView = (EpisodeItemView) convertView;
		} else {
			itemView = new EpisodeItemView(context);
		}
		itemView.container.setSelected(position == selectedPosition);
		if (isEnabled(position)) {
			// The label counts from one, so position 0 is shown as episode 1.
			itemView.name.setText(context.getString(R.string.play_episode,
					position + 1));
		} else {
			itemView.name.setText(R.string.episode_lost);
		}
		return itemView;
	}

	@Override
	public final boolean isEnabled(int position) {
		if (disabledPositions != null) {
			for (int pos : disabledPositions) {
				if (position == pos) {
					return false;
				}
			}
		}
		return true;
	}
}
