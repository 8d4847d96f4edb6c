/*
 * Enters profile edit mode by swapping the list over to the edit adapter and turning the button
 * into a "finish" button. DoneEditClickListener reverses this.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.yingshi.R;

final class EditModeClickListener implements View.OnClickListener {

    final AccountLoginActivity activity;

    EditModeClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        // Without a network, edit mode is not entered and a toast is shown instead.
        if (AppSettings.isNetworkConnected) {
            // The edit adapter is created on the first entry only and reused after that, so edits
            // held in it stay between visits.
            if (activity.editAdapter == null) {
                activity.editAdapter = new ProfileEditAdapter(activity);
            }
            activity.infoList.setAdapter(activity.editAdapter);
            activity.editAdapter.notifyDataSetChanged();
            activity.editButton.setText(R.string.finish);
            // From now on the same button saves instead of entering edit mode, until its listener
            // is swapped again.
            activity.editButton.setOnClickListener(activity.saveClickListener);
            activity.infoList.startAnimation(activity.fadeInAnimation);
            activity.editMode = true;
        } else {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

}
