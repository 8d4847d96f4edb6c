/*
 * Closes the delete-confirmation dialog of the download page and does nothing else.
 * DeleteConfirmListener handles the same kind of dialog, but after dismissing it also clears every
 * download task and refreshes the list.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class DialogDismissListener implements View.OnClickListener {

    /**
     *  下载页面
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
    DialogDismissListener(DownloadActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;

    }

    /**
     * 点击取消按钮
     * 
     * @param v
     *            view
     */
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
