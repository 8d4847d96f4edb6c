/*
 * Chooses the detail screen's share flow from two checks: a saved third-party token through
 * UserTaskHelper, then the static AppSettings.isNetworkConnected flag. The token check runs first,
 * so a saved token opens the editor even when the flag reports no connection.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.yingshi.R;

final class DetailShareClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    DetailShareClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // With any saved third-party token it goes straight to sharing. Otherwise it offers share
        // types if any network is connected, else shows a toast.
        if (UserTaskHelper.hasAnyThirdPartyToken(activity)) {
            activity.showShareEditorDialog();
        } else if (AppSettings.isNetworkConnected) {
            activity.showShareTypeDialog();
        } else {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

}
