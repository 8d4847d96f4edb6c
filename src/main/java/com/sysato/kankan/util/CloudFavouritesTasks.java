/*
 * Starts the cloud favourites tasks on BackgroundRunner's cloud runner. startFetchVideoInfo
 * returns its task, so the caller can cancel it. startUploadFavourites reads all local favourites
 * through VideoDbHelper on the calling thread before it queues the upload.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.CloudFavouritesType.CloudFavouritesItem;

public final class CloudFavouritesTasks {

    public static BackgroundTask startFetchVideoInfo(Context context, CloudFavouritesItem[] items) {
        BackgroundTask task = null;
        task = new FetchVideoInfoTask(context, items);
        BackgroundRunner.runCloudTask(task);
        
        return task;
    }
    
    public static void startUploadFavourites(Context context) {
        BackgroundTask task = null;
        CloudFavouritesItem[] items = VideoDbHelper.toCloudFavourites(context, VideoDbHelper.getAllFavourites(context));

        task = new UploadFavouritesTask(context, items);
        BackgroundRunner.runCloudTask(task);
    }
}
