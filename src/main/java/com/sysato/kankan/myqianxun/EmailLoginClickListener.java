/*
 * Click handler that starts e-mail login on the not-logged-in account page.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

/**
 * 点击后尝试登录
 * 
 */
final class EmailLoginClickListener implements View.OnClickListener {

    /**
     * the activity
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * @param context
     *            目前上下文
     */
    EmailLoginClickListener(AccountNoLoginActivity context) {
        // The page is held for the listener's whole life, and every click calls loginByEmail on
        // it.
        activity = context;
    }

    /**
     * 尝试登录
     * 
     * @param v
     *            被点击的视图
     */
    @Override
    public final void onClick(View v) {
        // This takes the same login path as pressing Done on the keyboard in LoginSubmitListener.
        activity.loginByEmail();
    }
}
