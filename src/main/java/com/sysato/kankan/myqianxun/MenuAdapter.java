/*
 * Supplies the six rows of the filter popup menu, with labels taken from
 * AccountBaseActivity.FILTER_LABELS and one row highlighted.
 */
package com.sysato.kankan.myqianxun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class MenuAdapter extends BaseAdapter {

    private Context context;

    private int selectedIndex;

    public MenuAdapter(Context context) {
        this.context = context;
        // The first row starts highlighted, which matches menu position 0, "no filter", in
        // AccountMenuListener.
        this.selectedIndex = 0;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Changing the selection redraws the visible rows so that the highlight moves.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // The count is fixed, so FILTER_LABELS must have at least six entries, or getView fails on
        // a missing label.
        return 6;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast back to MenuItemView, which holds because this adapter creates
        // no other kind of row.
        MenuItemView view = convertView != null ? (MenuItemView) convertView : new MenuItemView(context);
        
        if (position == selectedIndex)
            view.container.setSelected(true);
        else
            view.container.setSelected(false);

        view.label.setText(AccountBaseActivity.FILTER_LABELS[position]);
        return view;
    }

}
