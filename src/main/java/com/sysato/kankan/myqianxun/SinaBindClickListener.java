/*
 * Starts a Sina bind by posting message 35 with Platform.SINA to the activity's eventHelper. It
 * does this only when no token is stored for that platform.
 */
package com.sysato.kankan.myqianxun;

import android.os.Message;
import android.view.View;

import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.thirthparty.Platform;

final class SinaBindClickListener implements View.OnClickListener {

    final AccountLoginActivity activity;

    SinaBindClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // If a token is already stored, the click is ignored.
        if (UserTaskHelper.getThirdPartyToken(activity, Platform.SINA) == null) {
            Message msg = activity.eventHelper.obtainMessage();
            msg.what = 35;
            msg.obj = Platform.SINA;
            activity.eventHelper.sendMessage(msg);
        }
    }

}
