package com.sysato.kankan;

import android.view.View;

/**
 * Click handler that closes the video detail activity with finish, whichever view was clicked.
 */
final class FinishActivityClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    FinishActivityClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
