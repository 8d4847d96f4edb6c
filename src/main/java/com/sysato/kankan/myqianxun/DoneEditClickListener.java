/*
 * Ends profile edit mode by putting the read-only infoAdapter back on the list and relabelling the
 * button "edit". It mirrors EditModeClickListener.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.yingshi.R;

final class DoneEditClickListener implements View.OnClickListener {

    final AccountLoginActivity activity;

    DoneEditClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        activity.infoList.setAdapter(activity.infoAdapter);
        activity.infoAdapter.notifyDataSetChanged();
        activity.editButton.setText(R.string.edit);
        // Putting editClickListener back means the next tap on the same button enters edit mode
        // again.
        activity.editButton.setOnClickListener(activity.editClickListener);
        activity.infoList.startAnimation(activity.fadeInAnimation);
        activity.editMode = false;
    }

}
