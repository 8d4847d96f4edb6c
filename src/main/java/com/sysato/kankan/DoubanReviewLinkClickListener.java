/*
 * Opens a clicked Douban review in an external viewer: the review comes from the clicked view's
 * tag, its id is formatted into a server URL, and an ACTION_VIEW intent hands that URL to
 * whichever installed app handles it.
 */
package com.sysato.kankan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;

final class DoubanReviewLinkClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    DoubanReviewLinkClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final VideoInfo.DoubanReview review = (VideoInfo.DoubanReview) view.getTag();
        // Views whose tag is null do nothing.
        if (review != null) {
            try {
                // %d formats the integer id, so id 42 ends the path in /42.
                final Uri uri = Uri.parse(String.format("http://api.example/video/api/videos/doubanReviewClick/%d", review.id));
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can handle the URL, the exception is caught and the click has no
                // visible effect.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

}
