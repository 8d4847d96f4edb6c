package com.sysato.kankan.myqianxun;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 布局变化时调整登录区域高度
 * 
 */
final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * mAccountActivity
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * @param context
     *            the context
     */
    KeyboardLayoutListener(AccountNoLoginActivity context) {
        activity = context;
    }

    @Override
    public final void onGlobalLayout() {
        int scrollViewHeight = activity.scrollView.getHeight();
        int contentHeight = activity.loginContainer.getHeight();
        // Extra space grows loginFrame and is added up in addedHeight. When space shrinks, at
        // most that amount is taken back. For example, 1200 vs 1000 adds 200; then 900 vs 1000
        // removes min(200, 100) = 100.
        if (scrollViewHeight > contentHeight) {
            activity.addedHeight += scrollViewHeight - contentHeight;
            int newHeight = activity.loginFrame.getHeight() + scrollViewHeight - contentHeight;
            ViewGroup.LayoutParams params = activity.loginFrame.getLayoutParams();
            params.height = newHeight;
        } else {
            int hidden = Math.min(activity.addedHeight, contentHeight - scrollViewHeight);
            activity.addedHeight -= hidden;
            int newHeight = activity.loginFrame.getHeight() - hidden;
            ViewGroup.LayoutParams params = activity.loginFrame.getLayoutParams();
            params.height = newHeight;
        }
    }

}
