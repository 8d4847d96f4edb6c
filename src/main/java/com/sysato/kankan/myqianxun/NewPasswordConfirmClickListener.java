/*
 * Confirms a password change from the new-password dialog. It starts the change-password task with
 * the text captured earlier, clears the first dialog's input and cancels the confirmation dialog.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.view.ConfirmDialog;

final class NewPasswordConfirmClickListener implements View.OnClickListener {

    final NewPasswordClickListener owner;

    final ConfirmDialog dialog;

    final String text;

    NewPasswordConfirmClickListener(NewPasswordClickListener owner, String text,
            ConfirmDialog dialog) {
        this.owner = owner;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The task uses the activity of the owning listener as its context.
        UserTaskHelper.createChangePasswordTask(owner.activity, text);
        owner.dialog.input.setText("");
        dialog.cancel();
    }

}
