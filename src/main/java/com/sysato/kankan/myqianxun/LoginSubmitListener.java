package com.sysato.kankan.myqianxun;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 输入法完成键监听
 * 
 */
final class LoginSubmitListener implements TextView.OnEditorActionListener {

    /**
     * 当前页面
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * @param context
     *            the context
     */
    LoginSubmitListener(AccountNoLoginActivity context) {
        activity = context;
    }

    /**
     * 按下完成键时尝试登录
     * 
     * @param textView
     *            输入框
     * @param actionId
     *            类型
     * @param keyEvent
     *            事件
     * @return 是否已处理
     */
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action starts a login and is consumed. Other actions return false, so the
        // default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.loginByEmail();
            return true;
        }
        return false;
    }
}
