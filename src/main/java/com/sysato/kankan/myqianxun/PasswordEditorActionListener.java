/*
 * Lets the keyboard's Done action on the password input start a password change, just as the
 * dialog's OK button does through NewPasswordClickListener. A non-empty trimmed password opens a
 * confirmation dialog whose buttons use the confirm and cancel listeners.
 */
package com.sysato.kankan.myqianxun;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.yingshi.R;

final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final ConfirmDialog dialog;

    final AccountLoginActivity activity;

    PasswordEditorActionListener(AccountLoginActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions are ignored, and for them the method only returns false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String pwd = dialog.input.getText().toString().trim();
            // Unlike the OK-button path, empty input shows no toast here, and the input dialog is
            // left open.
            if (pwd != null && pwd.length() > 0) {
                final ConfirmDialog confirm = new ConfirmDialog(activity);
                confirm.setTitle(R.string.app_name);
                confirm.initLayout();
                confirm.setMessage(R.string.change_pwd_confirm);
                confirm.setPositiveButton(R.string.dialog_ok, new PasswordConfirmClickListener(this,  pwd, confirm));
                confirm.setNegativeButton(R.string.dialog_cancel, new PasswordCancelClickListener(this, confirm));
                confirm.show();
            }
            // Message 1 is sent after every Done action, whether or not a confirmation dialog was
            // opened.
            activity.eventHelper.sendEmptyMessage(1);
        }
        // Returning false leaves the action unconsumed, so the default Done handling still runs.
        return false;
    }

}
