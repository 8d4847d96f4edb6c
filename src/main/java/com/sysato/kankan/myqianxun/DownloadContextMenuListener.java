/*
 * Builds the context menu for a download row from the task's status, adds delete and clear-all
 * entries, and uses the task's title as the header. The chosen task is kept in adapter.item, which
 * DownloadItemClickListener also sets before it asks the list to show this menu.
 */
package com.sysato.kankan.myqianxun;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.util.DownloadItem;
import com.sysato.yingshi.R;

final class DownloadContextMenuListener implements View.OnCreateContextMenuListener {

    /**
     * 下载页面
     */
    final DownloadActivity activity;

    /**
     * 
     * @param context
     *            下载页面
     */
    DownloadContextMenuListener(DownloadActivity context) {
        activity = context;
    }

    /**
     * 显示添加菜单
     * 
     * @param menu
     *            创建菜单
     * @param v
     *            当前视图
     * @param menuInfo
     *            菜单信息
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (activity.adapter != null) {
            // When menuInfo is null, adapter.item keeps the item stored earlier.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            if (info != null) {
                // info.position is the adapter position, so a padding row past the real tasks
                // yields null and no entries are added.
                activity.adapter.item = activity.adapter.getItem(info.position);
            }

            if (activity.adapter.item != null) {
                DownloadItem item = (DownloadItem) activity.adapter.item;
                // Status 1 offers play and stop, 0 offers start, 3 offers redownload, and 2 offers
                // play and redownload. Ids 9 and 12 are reused across statuses, so one action
                // keeps one id.
                if (item.status == 1) {
                    menu.add(Menu.NONE, 9, Menu.NONE, R.string.play);
                    menu.add(Menu.NONE, 11, Menu.NONE,
                            R.string.stop_download);
                } else if (item.status == 0) {
                    menu.add(Menu.NONE, 10, Menu.NONE,
                            R.string.start_download);
                } else if (item.status == 3) {
                    menu.add(Menu.NONE, 12, Menu.NONE,
                            R.string.redownload);
                } else if (item.status == 2) {
                    menu.add(Menu.NONE, 9, Menu.NONE, R.string.play);
                    menu.add(Menu.NONE, 12, Menu.NONE,
                            R.string.redownload);
                }

                // These two entries are added for any status, including values other than 0 to 3.
                menu.add(Menu.NONE, 13, Menu.NONE, R.string.del_download);
                menu.add(Menu.NONE, 14, Menu.NONE, R.string.clear_all);

                // An item whose video info could not be fetched gets a menu without a title.
                menu.setHeaderTitle(item.videoInfo != null ? item.videoInfo.title : null);
            }
        }
    }

}
