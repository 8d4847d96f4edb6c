/*
 * Drives the cloud sync of favourites from broadcasts. When a cloud favourites list arrives, its
 * items that are not deleted either start a video-info fetch or, if none remain, start
 * CloudFavouritesTasks.startUploadFavourites. The fetched VideoInfo list comes in a later
 * broadcast and replaces the adapter's data. That broadcast, upload_cloud_finish and
 * update_channel all post message 30 to the activity's eventHelper.
 */
package com.sysato.kankan.myqianxun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.types.CloudFavouritesType;
import com.sysato.kankan.service.types.CloudFavouritesType.CloudFavouritesItem;
import com.sysato.kankan.util.CloudFavouritesTasks;

import java.util.ArrayList;

final class FavoriteReceiver extends BroadcastReceiver {
    final FavoriteActivity favoriteActivity;

    FavoriteReceiver(FavoriteActivity favoriteActivity) {
        this.favoriteActivity = favoriteActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle;
        if ("com.sysato.kankan.intent.action.get_cloud_favourite".equals(action)) {
            bundle = intent.getExtras();

            CloudFavouritesType cloudFavourites = bundle.getParcelable("cloud_favourite");

            // A missing parcelable leaves the current favourites untouched. Every item is expected
            // to carry a non-null isDeleted.
            if (cloudFavourites != null) {
                // keep only the cloud items whose isDeleted is "0"
                ArrayList<CloudFavouritesItem> keptItems = new ArrayList<>();
                for (CloudFavouritesItem item : cloudFavourites.items) {
                    if (item.isDeleted.equals("0")) {
                        keptItems.add(item);
                    }
                }
                // Copying into an array of exactly the kept size means a list that is entirely
                // deleted gives length 0, and length 0 takes the upload branch below.
                CloudFavouritesItem[] items = new CloudFavouritesItem[keptItems.size()];
                keptItems.toArray(items);
                favoriteActivity.favouriteItems = items;
                if (favoriteActivity.favouriteItems.length == 0) {
                    CloudFavouritesTasks.startUploadFavourites(favoriteActivity);
                } else {
                    // The shared favourite list is emptied before the fetch, and the
                    // get_cloud_favourite_info broadcast later brings the replacement. While no
                    // filter is active, the adapter's items is this same object, so it empties
                    // too.
                    favoriteActivity.favouriteList.clear();
                    CloudFavouritesTasks.startFetchVideoInfo(favoriteActivity, favoriteActivity.favouriteItems);
                }
            }
        } else if ("com.sysato.kankan.intent.action.get_cloud_favourite_info".equals(action)) {
            bundle = intent.getExtras();
            // setItems puts this list on both the activity and the adapter. The redraw is left to
            // whatever handles message 30.
            ArrayList videoInfos = bundle.getParcelableArrayList("video_info");
            favoriteActivity.adapter.setItems(videoInfos);
            favoriteActivity.eventHelper.sendEmptyMessage(30);
        } else if ("com.sysato.game.action.upload_cloud_finish".equals(action)) {
            favoriteActivity.eventHelper.sendEmptyMessage(30);
        } else if ("com.sysato.kankan.intent.action.update_channel".equals(action)) {
            favoriteActivity.eventHelper.sendEmptyMessage(30);
        }
    }
}
