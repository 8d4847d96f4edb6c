/*
 * Handles the cancel button of the confirmation dialog started from the password field's Done
 * action. It clears the owner's password input and cancels the confirmation dialog.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;

final class PasswordCancelClickListener implements View.OnClickListener {

    final PasswordEditorActionListener owner;

    final ConfirmDialog dialog;

    PasswordCancelClickListener(PasswordEditorActionListener owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The input is cleared so the typed password does not stay in the field after the user
        // backs out.
        owner.dialog.input.setText("");
        dialog.cancel();
    }

}
