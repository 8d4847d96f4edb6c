package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.view.ConfirmDialog;

final class DeleteConfirmListener implements View.OnClickListener {

    /**
     * 下载页面
     */
    final DownloadActivity activity;

    /**
     * 确认删除对话框
     */
    final ConfirmDialog dialog;

    /**
     * 
     * @param activity
     *            下载页面
     * @param dialog
     *            确认删除对话框
     */
    DeleteConfirmListener(DownloadActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * 点击删除按钮
     * 
     * @param v
     *            view
     */
    @Override
    public final void onClick(View v) {
        // The order is: close the dialog, show the deleting dialog, remove all tasks, then
        // refresh the adapter once the tasks are gone.
        this.dialog.dismiss();
        activity.showDialogById(7);
        DownloadManager.clearAll(activity);
        activity.adapter.refresh();
    }
}
