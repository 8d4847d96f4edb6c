package com.sysato.kankan;

import android.view.ViewTreeObserver;

final class MoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MoreActivity activity;

    MoreLayoutListener(MoreActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs once: the listener removes itself even when the height is still 0, which leaves
     * visibleRowCount unchanged.
     */
    @Override
    public final void onGlobalLayout() {
        int h = activity.listView.getHeight();
        if (h > 0) {
            MoreActivity.listHeight = h;
            // number of rows that fit into the list's height
            if (MoreActivity.listHeight > 0 && MoreActivity.rowHeight > 0) {
                // Example: an 800 px list with 100 px rows gives 8.
                MoreActivity.visibleRowCount = MoreActivity.listHeight / MoreActivity.rowHeight;
            } else {
                // Falls back to 8 while no row height has been measured yet.
                MoreActivity.visibleRowCount = 8;
            }

            activity.adapter.notifyDataSetChanged();
        }
        activity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(activity.layoutListener);
    }
}
