package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.AdapterView;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 下载页面
     */
    final DownloadActivity activity;

    /**
     * 
     * @param context
     *            下载页面
     */
    DownloadItemClickListener(DownloadActivity context) {
        activity = context;
    }

    /**
     * 点击下载Item
     * 
     * @param parent
     *            View
     * @param view
     *            View
     * @param position
     *            位置
     * @param id
     *            id
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, final int position, long id) {
        if (activity.adapter != null) {
            activity.adapter.item = activity.adapter.getItem(position);
            // Padding rows past the real items return null, so clicking them opens no menu. The
            // menu is shown for the tapped row, as a long press shows it.
            if (activity.adapter.item != null) {
                activity.listView.showContextMenuForChild(view);
            }
        }
    }

}
