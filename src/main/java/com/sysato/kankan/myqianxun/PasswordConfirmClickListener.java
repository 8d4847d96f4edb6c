/*
 * Confirms a password change started from the password field's keyboard Done action. It starts the
 * change-password task with the text captured earlier, clears the input and cancels the
 * confirmation dialog.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.view.ConfirmDialog;

final class PasswordConfirmClickListener implements View.OnClickListener {

    final PasswordEditorActionListener owner;

    final ConfirmDialog dialog;

    final String text;

    PasswordConfirmClickListener(PasswordEditorActionListener owner, String text,
            ConfirmDialog dialog) {
        this.owner = owner;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The text is the value read when Done was pressed, not what the field holds now.
        UserTaskHelper.createChangePasswordTask(owner.activity, text);
        owner.dialog.input.setText("");
        dialog.cancel();
    }

}
