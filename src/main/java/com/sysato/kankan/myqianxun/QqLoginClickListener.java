package com.sysato.kankan.myqianxun;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.thirthparty.Platform;
import com.sysato.yingshi.R;

/**
 * QQ登录监听
 * 
 */
final class QqLoginClickListener implements View.OnClickListener {

    /**
     * mAccountActivity
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * @param context
     *            the context
     */
    QqLoginClickListener(AccountNoLoginActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View v) {
        if (AppSettings.isNetworkConnected) {
            // The message code is the same as for the other platforms, and obj names the platform.
            // Without the network flag, a no-network toast is shown.
            Message msg = activity.eventHelper.obtainMessage();
            msg.what = 34;
            msg.obj = Platform.QQ;
            activity.eventHelper.sendMessage(msg);
        } else {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
