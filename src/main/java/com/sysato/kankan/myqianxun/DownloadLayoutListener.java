package com.sysato.kankan.myqianxun;

import android.view.ViewTreeObserver;

final class DownloadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 下载页面
     */
    final DownloadActivity activity;

    /**
     * 
     * @param context
     *            下载页面
     */
    DownloadLayoutListener(DownloadActivity context) {
        activity = context;
    }

    /**
     * 根据列表高度计算显示条数
     */
    @Override
    public final void onGlobalLayout() {
        final int height = activity.listView.getHeight();

        if (height > 0) {
            DownloadActivity.listHeight = height;
            if (DownloadActivity.listHeight > 0 && DownloadActivity.rowHeight > 0) {
                // This is the number of rows needed to fill the list, rounded up. A 1000px list
                // with 180px rows gives (1000 + 179) / 180 = 6. With no measured row height, 6 is
                // used.
                DownloadActivity.visibleRowCount = (DownloadActivity.listHeight + DownloadActivity.rowHeight - 1)
                        / DownloadActivity.rowHeight;
            } else {
                DownloadActivity.visibleRowCount = 6;
            }

            activity.adapter.notifyDataSetChanged();
        }
        // The listener is removed after the first call, even if the height was still 0, so
        // visibleRowCount is computed at most once per registration.
        activity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(activity.layoutListener);
    }
}
