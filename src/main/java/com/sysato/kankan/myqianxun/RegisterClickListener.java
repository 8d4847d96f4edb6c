/*
 * Click handler for the fast-register button on the not-logged-in page. With a network it starts
 * fast registration and shows a loading dialog; without one it only shows a toast.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.yingshi.R;

/**
 * 快速注册按钮监听<br>
 * 
 */
final class RegisterClickListener implements View.OnClickListener {
    /**
     * 登录页面
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * @param activity
     *            登录页面
     */
    RegisterClickListener(AccountNoLoginActivity activity) {
        // The login page serves as the task context, the owner of dialog 6 and the toast context.
        this.activity = activity;
    }

    /**
     * 点击后发起快速注册
     * 
     * @param v
     *            the clicked view
     */
    @Override
    public final void onClick(View v) {
        // The check reads the shared AppSettings.isNetworkConnected flag, so the result is only as
        // current as that flag.
        if (AppSettings.isNetworkConnected) {
            // The fast-register task is created before loading dialog 6 shows. Without the
            // network flag, no task is created and a no-network toast is shown.
            UserTaskHelper.createFastRegisterTask(activity);
            // 执行任务
            activity.showDialogById(6);
        } else {
            // 无网络提示
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

}
