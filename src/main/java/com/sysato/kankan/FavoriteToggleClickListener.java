/*
 * Toggles the shown video's favourite state in the local database. A favourite is unfavourited and
 * marked deleted; any other video is favourited and marked undeleted. Each branch shows a toast,
 * and afterwards the update_channel action is broadcast and updateFavoriteButton refreshes the
 * button.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.yingshi.R;

final class FavoriteToggleClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    FavoriteToggleClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final VideoInfo videoInfo = activity.video;
        // The branch is chosen from the stored state, not from a field, so the button always flips
        // what the database holds.
        if (VideoDbHelper.isFavourite(activity, videoInfo.id)) {
            VideoDbHelper
                    .unfavourite(activity, videoInfo);
            VideoDbHelper
                    .markDeleted(activity, videoInfo);
            Toast.makeText(activity, R.string.favorite_del_one, Toast.LENGTH_SHORT).show();
        } else {
            VideoDbHelper
                    .setFavourite(activity, videoInfo, true);
            VideoDbHelper
                    .markUndeleted(activity, videoInfo);
            Toast.makeText(activity, R.string.favorite_add_one, Toast.LENGTH_SHORT).show();
        }
        activity.sendBroadcast(new Intent(
                "com.sysato.kankan.intent.action.update_channel"));
        activity.updateFavoriteButton();
    }

}
