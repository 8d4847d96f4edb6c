package com.sysato.kankan;

import android.view.View;

import com.sysato.yingshi.R;

final class SectionUpdateTask implements Runnable {
    final PlayerActivity activity;

    SectionUpdateTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Hidden for null or single-section lists. Otherwise the index is 1-based, e.g.
        // urlIndex 0 of 3 shows 1 and 3.
        if (activity.urls == null || activity.urls.length <= 1) {
            activity.sectionView.setVisibility(View.GONE);
        } else {
            activity.sectionView.setText(activity.getString(R.string.video_section,
                    activity.urlIndex + 1, activity.urls.length));
            activity.sectionView.setVisibility(View.VISIBLE);
        }
    }
}
