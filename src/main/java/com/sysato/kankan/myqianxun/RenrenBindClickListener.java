/*
 * Starts a Renren bind by posting message 35 with Platform.RENREN to the activity's eventHelper.
 * It does this only when no token is stored for that platform.
 */
package com.sysato.kankan.myqianxun;

import android.os.Message;
import android.view.View;

import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.thirthparty.Platform;

final class RenrenBindClickListener implements View.OnClickListener {

    final AccountLoginActivity activity;

    RenrenBindClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A stored token means the account is already bound, so the click does nothing.
        if (UserTaskHelper.getThirdPartyToken(activity, Platform.RENREN) == null) {
            Message msg = activity.eventHelper.obtainMessage();
            msg.what = 35;
            msg.obj = Platform.RENREN;
            activity.eventHelper.sendMessage(msg);
        }
    }

}
