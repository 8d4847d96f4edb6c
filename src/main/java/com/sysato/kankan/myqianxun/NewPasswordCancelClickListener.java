/*
 * Handles the cancel button of the change-password confirmation dialog. It clears the password
 * typed into the first dialog and then cancels the confirmation dialog.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class NewPasswordCancelClickListener implements View.OnClickListener {

    final NewPasswordClickListener owner;

    final ConfirmDialog dialog;

    NewPasswordCancelClickListener(NewPasswordClickListener owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The input belongs to the first dialog, reached through the owner, so a later attempt
        // starts with an empty field.
        owner.dialog.input.setText("");
        dialog.cancel();
    }

}
