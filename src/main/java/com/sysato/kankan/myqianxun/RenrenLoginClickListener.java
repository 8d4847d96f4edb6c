package com.sysato.kankan.myqianxun;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.thirthparty.Platform;
import com.sysato.yingshi.R;

/**
 * 人人登录监听
 * 
 */
final class RenrenLoginClickListener implements View.OnClickListener {

    /**
     * mAccountActivity
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * @param context
     *            the context
     */
    RenrenLoginClickListener(AccountNoLoginActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View v) {
        if (AppSettings.isNetworkConnected) {
            // This shares the message code with the other platform buttons; obj carries the
            // platform. Without the network flag, only a no-network toast appears.
            Message msg = activity.eventHelper.obtainMessage();
            msg.what = 34;
            msg.obj = Platform.RENREN;
            activity.eventHelper.sendMessage(msg);
        } else {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
