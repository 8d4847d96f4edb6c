/*
 * Feeds MoreActivity's list. Rows 0 to 7 show the icon and title stored at that index of
 * MoreActivity.itemIcons and itemTitles, and any later rows are padding whose children are hidden.
 * The row count follows the static visibleRowCount, so a change to it shows only after
 * notifyDataSetChanged. Items and ids are just the position.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class MoreAdapter extends BaseAdapter {
    final MoreActivity activity;
    Context context;

    public MoreAdapter(MoreActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Never fewer than 8 rows, one per real item. Example: visibleRowCount 11 gives 11 rows, 3 of
     * them blank.
     */
    @Override
    public final int getCount() {
        // blank rows pad the list so that it fills its height
        return 8 < MoreActivity.visibleRowCount ? MoreActivity.visibleRowCount : 8;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Two view types alternate by position, matching the flag that MoreItemView gets. A
        // recycled convertView therefore has the layout meant for that parity, and the cast in
        // getView receives a MoreItemView.
        return position % 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MoreItemView view;
        if (convertView == null) {
            view = new MoreItemView(context, position % 2 == 0);
        } else {
            view = (MoreItemView) convertView;
        }

        // Padding rows hide their children with INVISIBLE rather than GONE, so the children keep
        // their layout space. A recycled padding view has its children made visible again in the
        // other branch. itemIcons and itemTitles need at least 8 entries.
        if (position >= 8) {
            view.icon.setVisibility(View.INVISIBLE);
            view.title.setVisibility(View.INVISIBLE);
            view.status.setVisibility(View.INVISIBLE);
        } else {
            view.icon.setVisibility(View.VISIBLE);
            view.icon.setImageResource(MoreActivity.itemIcons[position]);
            view.title.setVisibility(View.VISIBLE);
            view.title.setText(MoreActivity.itemTitles[position]);
            view.status.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
