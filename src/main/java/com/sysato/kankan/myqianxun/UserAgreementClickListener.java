/*
 * Click handler on the not-logged-in page that requests dialog 27 from the page.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

/**
 * 点击后显示对话框<br>
 * 
 */
final class UserAgreementClickListener implements View.OnClickListener {
    /**
     * 登录页面
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * @param activity
     *            登录页面
     */
    UserAgreementClickListener(AccountNoLoginActivity activity) {
        // Unlike RegisterClickListener, this makes no network check before the dialog is
        // requested.
        this.activity = activity;
    }

    /**
     * 显示对话框
     * 
     * @param v
     *            the clicked view
     */
    @Override
    public final void onClick(View v) {
        // The clicked view is ignored, and every click requests the same dialog id from the login
        // page.
        activity.showDialog(27);
    }

}
