/*
 * Expands the video description in place. It hides the overlay layer and the more label, disables
 * the description row and swaps its background, then lifts the line limit and ellipsis so the full
 * text shows.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.yingshi.R;

final class ExpandDescriptionClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    ExpandDescriptionClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.detailLayer.setVisibility(View.GONE);
        activity.detailDes.setEnabled(false);
        activity.detailDes.setBackgroundResource(R.drawable.detail_item_bg);
        activity.moreText.setVisibility(View.GONE);
        activity.descriptionText.setMaxLines(Integer.MAX_VALUE);
        activity.descriptionText.setEllipsize(null);
        // Makes the TextView measure itself again under the new line limit.
        activity.descriptionText.requestLayout();
    }

}
