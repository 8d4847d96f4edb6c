package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.view.ConfirmDialog;

final class GenderPickClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    final AccountLoginActivity activity;

    GenderPickClickListener(AccountLoginActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // An untagged view only closes the dialog. A tag must be an Integer, because it is unboxed
        // directly as the gender.
        if (v.getTag() != null) {
            int gender = (Integer) v.getTag();
            // The stored nickname, age and image are sent with the new gender. The gender is then
            // saved locally before messages 1 and 36 are posted.
            UserTaskHelper.createUploadTask(activity, AppSettings.getUserNickname(activity),
                    gender, AppSettings.getUserAge(activity), AppSettings.getUserImage(activity));
            AppSettings.setUserGender(activity, gender);
            activity.eventHelper.sendEmptyMessage(1);
            activity.eventHelper.sendEmptyMessage(36);
        }
    }

}
