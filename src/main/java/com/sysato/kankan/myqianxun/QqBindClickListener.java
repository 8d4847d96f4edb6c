/*
 * Click handler for the QQ bind button. It asks the login activity's handler to start a QQ bind.
 */
package com.sysato.kankan.myqianxun;

import android.os.Message;
import android.view.View;

import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.thirthparty.Platform;

/**
 * Starts binding QQ only when no QQ token is stored. With a token, the click does nothing.
 */
final class QqBindClickListener implements View.OnClickListener {
	
	final AccountLoginActivity activity;
	
	QqBindClickListener(AccountLoginActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		if (UserTaskHelper.getThirdPartyToken(activity, Platform.QQ) == null) {
            // obtainMessage takes a pooled Message whose target is already eventHelper, so
            // sendMessage delivers it to that handler.
            Message msg = activity.eventHelper.obtainMessage();
            // Message 35 carries the platform in obj for the activity's handler.
            msg.what = 35;
            msg.obj = Platform.QQ;
        	activity.eventHelper.sendMessage(msg);
        }
	}
}
