/*
 * Opens AccountMessageActivity from the account screen and uses the left_in and left_out slide
 * animations for the change.
 */
package com.sysato.kankan.myqianxun;

import android.content.Intent;
import android.view.View;

import com.sysato.yingshi.R;

final class OpenMessageClickListener implements View.OnClickListener {

    final AccountLoginActivity activity;

    OpenMessageClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, AccountMessageActivity.class);
        activity.startActivity(intent);
        // This call has to come straight after startActivity for the animation to apply to that
        // change.
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

}
