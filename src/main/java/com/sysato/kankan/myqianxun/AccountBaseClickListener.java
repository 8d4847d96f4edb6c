/*
 * Switches the account page to tab 3 on any click, whatever view was clicked, by calling switchTab
 * on the activity given at construction.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

/**
 * 切换标签点击监听
 * 
 */
final class AccountBaseClickListener implements View.OnClickListener {

    /**
     * mAccountActivity
     */
    final AccountBaseActivity activity;

    /**
     * 
     * @param context
     *            the context
     */
    AccountBaseClickListener(AccountBaseActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View v) {
        activity.switchTab(3);
    }
}
