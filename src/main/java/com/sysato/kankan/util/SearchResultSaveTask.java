/*
 * Writes every video in a search result into the local video store in the background; a null
 * result or video list does nothing, and an exception stops the loop, leaving earlier videos
 * saved.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSearchResult;

final class SearchResultSaveTask extends BackgroundTask {
    private VideoSearchResult result;

    public SearchResultSaveTask(Context context, VideoSearchResult result) {
        super(context);
        this.result = result;
    }

    @Override
    public final void execute() {
        try {
            if (result == null || result.videos == null) {
                return;
            }

            for (VideoInfo info : result.videos) {
                VideoDbHelper.updateVideoInfo(context, info);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
