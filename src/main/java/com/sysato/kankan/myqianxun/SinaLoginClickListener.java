package com.sysato.kankan.myqianxun;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.thirthparty.Platform;
import com.sysato.yingshi.R;

/**
 * 新浪登录监听
 * 
 */
final class SinaLoginClickListener implements View.OnClickListener {

    /**
     * mAccountActivity
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * @param context
     *            the context
     */
    SinaLoginClickListener(AccountNoLoginActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View v) {
        if (AppSettings.isNetworkConnected) {
            // All platform buttons send the same message code, and only obj tells the handler
            // which platform to use. Without the network flag, a no-network toast is shown
            // instead.
            Message msg = activity.eventHelper.obtainMessage();
            msg.what = 34;
            msg.obj = Platform.SINA;
            activity.eventHelper.sendMessage(msg);
        } else {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
