/*
 * Cancels a nickname edit by putting the stored nickname back into the dialog's input and then
 * closing the dialog.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.view.ConfirmDialog;

final class UsernameDialogClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    final AccountLoginActivity activity;

    UsernameDialogClickListener(AccountLoginActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The value is read again from AppSettings, so anything typed in the dialog is thrown
        // away.
        String nickname = AppSettings.getUserNickname(activity);
        dialog.input.setText(nickname);
        dialog.dismiss();
    }

}
