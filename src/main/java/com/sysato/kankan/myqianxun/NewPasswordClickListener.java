/*
 * Handles the OK button of the new-password input dialog. It closes that dialog and reads the
 * trimmed text. If the text is not empty it opens a second dialog that asks the user to confirm;
 * if it is empty it shows an "input null" toast.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.yingshi.R;

final class NewPasswordClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    final AccountLoginActivity activity;

    NewPasswordClickListener(AccountLoginActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The input dialog is closed before its text is read, but it keeps that text, which the
        // confirm and cancel listeners clear later.
        dialog.dismiss();
        // Trimming means input made only of spaces, such as "   ", becomes empty and gets the
        // toast.
        String pwd = dialog.input.getText().toString().trim();
        if (pwd != null && pwd.length() > 0) {
            final ConfirmDialog confirm = new ConfirmDialog(activity);
            confirm.setTitle(R.string.app_name);
            confirm.initLayout();
            confirm.setMessage(R.string.change_pwd_confirm);
            // The password is copied into the confirm listener now, so it cannot change while the
            // confirmation dialog is open.
            confirm.setPositiveButton(R.string.dialog_ok, new NewPasswordConfirmClickListener(this, pwd, confirm));
            confirm.setNegativeButton(R.string.dialog_cancel, new NewPasswordCancelClickListener(this, confirm));
            confirm.show();
        } else {
            Toast.makeText(activity, R.string.input_null, Toast.LENGTH_SHORT).show();
        }
    }

}
