/*
 * Clicking confirm closes the dialog, deletes all play records through VideoDbHelper, and then
 * calls refresh on the history adapter.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.view.ConfirmDialog;

final class HistoryClearConfirm implements View.OnClickListener {

    final HistoryActivity activity;
    final ConfirmDialog dialog;

    HistoryClearConfirm(HistoryActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        VideoDbHelper.clearPlayRecords(activity);
        activity.historyAdapter.refresh();
    }
}
