/*
 * Closes the given ConfirmDialog when the view it is attached to is clicked, and does nothing
 * else.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class DialogDismissClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    final AccountLoginActivity activity;

    DialogDismissClickListener(AccountLoginActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
