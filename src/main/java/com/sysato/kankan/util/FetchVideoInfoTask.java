/*
 * Resolves a VideoInfo for each cloud favourite item, trying the local database through
 * VideoDbHelper first and ApiService.getVideo second, then broadcasts the list under video_info.
 * Each processed item adds one entry in item order, so list position i matches items[i]. An entry
 * is null when neither source gives a video.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.CloudFavouritesType.CloudFavouritesItem;
import com.sysato.kankan.service.types.VideoInfo;

import java.util.ArrayList;

final class FetchVideoInfoTask extends BackgroundTask {

    /**
     * The task keeps its own context because the constructor calls the no-arg super, which leaves
     * the inherited context null.
     */
    Context taskContext;
    CloudFavouritesItem[] items;
    
    public FetchVideoInfoTask(Context context, CloudFavouritesItem[] items) {
        this.taskContext = context;
        this.items = items;
    }
    
    @Override
    protected final void execute() {
        ArrayList<VideoInfo> videos = null;
        ApiService apiService = ApiService.getInstance();
        
        videos = new ArrayList<VideoInfo>(this.items.length);
        for (int i = 0; i < this.items.length; i++) {
            VideoInfo v = null;
            CloudFavouritesItem item = this.items[i];
            try {
                // videoId is a string. A non-numeric id throws NumberFormatException here and
                // again in the API call below, so the entry ends up null.
                v = VideoDbHelper.getVideoInfo(this.taskContext, Integer.parseInt(item.videoId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (v == null) {
                try {
                    v = apiService.getVideo(Integer.parseInt(item.videoId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
                
                // The entry is added even when null, which keeps list positions aligned with
                // items.
                videos.add(v);
            } else {
                videos.add(v);
            }
        }

        Intent intent = new Intent("com.sysato.kankan.intent.action.get_cloud_favourite_info");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("video_info", videos);
        intent.putExtras(bundle);
        taskContext.sendBroadcast(intent);
    }

}
