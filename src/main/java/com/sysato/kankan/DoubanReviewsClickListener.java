/*
 * Opens the Douban review list for the shown video: DoubanListActivity gets the video id under
 * video_id, starts with request code 15, and UserDataStore records type 20 with the same id.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysato.kankan.util.UserDataStore;

final class DoubanReviewsClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    DoubanReviewsClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final Intent intent = new Intent(activity, DoubanListActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("video_id", activity.video.id);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 15);
        UserDataStore.insertRecord(activity, 20,
                activity.video.id);
    }

}
