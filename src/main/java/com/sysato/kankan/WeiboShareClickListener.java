/*
 * Builds share text from the weibo_message resource, filled with the dialog's input and the video
 * title. It appends the video's share URL after a space, passes the text and the video image to
 * shareVideo, and dismisses the dialog.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.yingshi.R;

final class WeiboShareClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final ConfirmDialog dialog;

    WeiboShareClickListener(VideoDetailActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // weibo_message must take two format arguments, the input text first and the title second.
        final String message = String.format("%s %s", String.format(activity.getResources().getString(
                R.string.weibo_message), dialog.getInputText(), activity.video.title),
                "http://share.example/v/" + activity.video.id);
        activity.shareVideo(message, activity.video.image);
        dialog.dismiss();
    }

}
