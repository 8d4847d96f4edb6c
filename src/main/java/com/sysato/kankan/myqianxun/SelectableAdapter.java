/*
 * Base for list adapters that load their own items and can narrow them to one chosen entry.
 * Subclasses supply loadItems and select, and refresh uses both to reload while keeping the
 * current choice.
 */
package com.sysato.kankan.myqianxun;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class SelectableAdapter extends BaseAdapter {

    Context context;

    boolean ready;

    int selectedIndex;

    String selectedKey;

    Object item;

    public SelectableAdapter(Context context) {
        this.context = context;
        this.ready = false;
        // -1 means nothing is selected, and refresh skips the re-selection for that value.
        this.selectedIndex = -1;
        this.selectedKey = null;
        // loadItems runs inside this constructor, before the subclass's own field initializers, so
        // it can rely only on the fields set above.
        loadItems();
    }

    public final void refresh() {
        loadItems();
        // loadItems shows every item, so a chosen type is applied again.
        if (selectedIndex != -1) {
            // The key is reset before select runs again with the stored index.
            selectedKey = "";
            select(selectedIndex);
        }
        notifyDataSetChanged();
    }

    public abstract void loadItems();

    public abstract void select(int position);

    @Override
    public int getItemViewType(int position) {
        // Rows take turns between types 0 and 1; for example, position 5 gives type 1.
        return position % 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
