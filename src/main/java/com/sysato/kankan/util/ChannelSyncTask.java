/*
 * Brings local video records up to date in two passes inside one try block. First, downloaded
 * video ids with no local record are fetched from the API, one by one or in a single batch, and
 * stored as non-favourite records. Then recently played videos are checked against the server:
 * favourites with a newer update time get fresh info and an update mark, other videos are
 * refreshed without one. A broadcast goes out only if some video is newer, and any exception ends
 * the sync silently.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSearchResult;

import java.util.ArrayList;

final class ChannelSyncTask extends BackgroundTask {
    public ChannelSyncTask(Context context) {
        super(context);
    }

    @Override
    public final void execute() {
        try {
            ApiService service = ApiService.getInstance();
            int[] downloadedIds = DownloadManager.getVideoIds(context);

            // fetch info for the ids that have no local record yet
            if (downloadedIds != null) {
                int videoCountLeft = 0;
                for (int i = 0; i < downloadedIds.length; ++i) {
                    if (VideoDbHelper.hasVideoRecord(context, downloadedIds[i])) {
                        // -1 marks an id as already known; the later loops skip negative entries,
                        // so real ids are taken to be non-negative.
                        downloadedIds[i] = -1;
                    } else {
                        ++videoCountLeft;
                    }
                }

                // Example: ids {5, 8, 9} where only 8 lacks a record give videoCountLeft 1 and a
                // single getVideo(8) call; two or more unknown ids go through one getVideosByIds
                // request instead.
                if (videoCountLeft == 1) {
                    for (int i = 0; i < downloadedIds.length; ++i) {
                        if (downloadedIds[i] < 0) {
                            continue;
                        }

                        VideoInfo info = service.getVideo(downloadedIds[i]);
                        if (info != null) {
                            VideoDbHelper.setFavourite(context, info, false);
                        }
                        // Only one id is left, so the loop stops after it even when the fetch
                        // returned null.
                        break;
                    }
                } else if (videoCountLeft > 1) {
                    // videoCountLeft equals the number of non-negative entries, so the ids are
                    // packed densely and index never runs past the array.
                    int[] remainingIds = new int[videoCountLeft];
                    int index = 0;
                    for (int i = 0; i < downloadedIds.length; ++i) {
                        if (downloadedIds[i] >= 0) {
                            remainingIds[index++] = downloadedIds[i];
                        }
                    }

                    VideoSearchResult remainingVideos = service.getVideosByIds(remainingIds);
                    if (remainingVideos != null && remainingVideos.videos != null) {
                        for (VideoInfo info : remainingVideos.videos) {
                            VideoDbHelper.setFavourite(context, info, false);
                        }
                    }
                }
            }

            ArrayList<VideoInfo> localInfoSet = VideoDbHelper.getRecentPlays(context);
            if (localInfoSet == null || localInfoSet.isEmpty()) {
                return;
            }

            VideoSearchResult latestInfo = service.getVideoUpdates(localInfoSet);
            if (latestInfo == null) {
                return;
            }

            boolean updated = false;
            for (VideoInfo remoteInfo : latestInfo.videos) {
                // Matches each returned video to its local record by id so the update times can be
                // compared.
                VideoInfo localInfo = AppInitHelper.findVideoInList(localInfoSet, remoteInfo.id);

                if (remoteInfo.updateTime > localInfo.updateTime) {
                    updated = true;
                }

                if (VideoDbHelper.isFavourite(context, remoteInfo.id)) {
                    // update favourite and set update mark
                    if (remoteInfo.updateTime > localInfo.updateTime) {
                        VideoDbHelper.updateFavouriteInfo(context, remoteInfo, true);
                        VideoDbHelper.setUpdateMark(context, remoteInfo, true);
                    } else {
                        // Not newer: the update mark is set to whatever isPendingFavourite reports
                        // for this id.
                        VideoDbHelper.setUpdateMark(context, remoteInfo, VideoDbHelper.isPendingFavourite(context, remoteInfo.id));
                    }
                } else {
                    VideoDbHelper.updateFavouriteInfo(context, remoteInfo, false);
                    VideoDbHelper.setUpdateMark(context, remoteInfo, false);
                }
            }

            if (updated) {
                Intent intent = new Intent("com.sysato.kankan.intent.action.update_channel");
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
