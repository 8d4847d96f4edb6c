package com.sysato.kankan.myqianxun;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.thirthparty.Platform;
import com.sysato.yingshi.R;

/**
 * Facebook登录监听
 * 
 */
final class FacebookLoginClickListener implements View.OnClickListener {

    /**
     * mAccountActivity
     */
    final AccountNoLoginActivity activity;

    /**
     * 
     * @param context
     *            the context
     */
    FacebookLoginClickListener(AccountNoLoginActivity context) {
        activity = context;
    }

    /**
     * 点击Facebook登录
     * 
     * @param v
     *            view
     */
    @Override
    public final void onClick(View v) {
        if (AppSettings.isNetworkConnected) {
            // The message code is the same for every platform button, and only obj differs. When
            // the network flag is false, nothing is sent and a no-network toast is shown.
            Message msg = activity.eventHelper.obtainMessage();
            msg.what = 34;
            msg.obj = Platform.FACEBOOK;
            activity.eventHelper.sendMessage(msg);
        } else {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
