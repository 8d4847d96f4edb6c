package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

/**
 * 对话框取消按钮监听<br>
 * 
 */
final class DialogCancelListener implements View.OnClickListener {
    /**
     * 登录页面
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * 对话框
     */
    final ConfirmDialog dialog;

    /**
     * 
     * @param activity
     *            登录页面
     * @param dialog
     *            对话框
     */
    DialogCancelListener(AccountNoLoginActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * 点击取消按钮
     * 
     * @param v
     *            the clicked view
     */
    @Override
    public final void onClick(View v) {
        // This only closes the dialog through cancel(). The login page is left as it is, and no
        // request is started.
        this.dialog.cancel();
    }

}
