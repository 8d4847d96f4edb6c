/*
 * Sends all favourite items to ApiService.mergeFavourites as one string. When the service returns
 * a merged result, its items go to VideoDbHelper.syncCloudFavourites. The update_channel broadcast
 * follows either way, a caught ServiceException included, so receivers hear about both outcomes.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.CloudFavouritesType;
import com.sysato.kankan.service.types.CloudFavouritesType.CloudFavouritesItem;

final class UploadFavouritesTask extends BackgroundTask {

    /**
     * The task keeps its own context because the constructor calls the no-arg super, which leaves
     * the inherited context null.
     */
    Context taskContext;
    CloudFavouritesItem[] items;
    
    public UploadFavouritesTask(Context context, CloudFavouritesItem[] items) {
        this.taskContext = context;
        this.items = items;
    }
    
    @Override
    protected final void execute() {
        ApiService apiService = ApiService.getInstance();
        // Stays null on ServiceException, which skips the local sync.
        CloudFavouritesType result = null;
        try {
            // Each item is sent as "videoId,isDeleted,updatedAt;". Two items give
            // "12,1,1000;34,0,2000;"; an empty array sends "".
            StringBuilder builder = new StringBuilder();
            CloudFavouritesItem item = null;
            for (int i = 0; i < this.items.length; i++) {
                item = this.items[i];
                builder.append(item.videoId);
                builder.append(",");
                builder.append(item.isDeleted);
                builder.append(",");
                builder.append(item.updatedAt);
                builder.append(";");
            }
            result = apiService.mergeFavourites(builder.toString());
        } catch (ServiceException e) {
        }

        // on success, store the merged favourites locally
        if (result != null) {
            VideoDbHelper.syncCloudFavourites(taskContext, result.items);
        }
        
        Intent intent = new Intent("com.sysato.kankan.intent.action.update_channel");
        taskContext.sendBroadcast(intent);
    }



}
