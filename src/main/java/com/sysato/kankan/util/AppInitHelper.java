/*
 * Collects app start-up helpers. Each starting method wraps its work in a task and hands it to
 * BackgroundRunner's shared pool, so every one of them returns at once and the work finishes later
 * on a pool thread. openUpdate and cacheVideos are plain aliases of downloadUpdate and
 * saveVideoResult.
 */
package com.sysato.kankan.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sysato.kankan.service.types.VersionInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSearchResult;
import com.sysato.yingshi.R;

import java.util.ArrayList;

/**
 * Starts the app's version check, update and app downloads, and the saving of fetched videos.
 */
public final class AppInitHelper {

    /** Checks for a newer version; the answer comes with the new_version broadcast. */
    public static void checkNewVersion(Context context) {
        BackgroundRunner.submit(new VersionCheckTask(context));
    }

    /** True if versionCode is above the installed version's. */
    public static boolean isNewVersion(Context context, int versionCode, String versionName) {
        // Only version codes are compared: with 12 installed, versionCode 13 gives true, while 12
        // or 11 gives false. A package that cannot be found also gives false.
        try {
            return versionCode > context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void downloadUpdate(Activity activity, VersionInfo info) {
        // The app name becomes the download title and is also filled into the two formatted
        // strings passed as content and tag.
        String name = activity.getString(R.string.app_name);
        downloadApp(activity, info.downloadUrl, name,
                activity.getString(R.string.app_notification, name),
                activity.getString(R.string.app_notification_msg, name));
    }

    public static void openUpdate(Activity activity, VersionInfo info) {
        downloadUpdate(activity, info);
    }

    /** Downloads an APK with a notification, then opens the installer on it. */
    public static void downloadApp(Activity activity, String url, String title, String content,
            String tag) {
        // The task is only queued here, so nothing about the download's outcome is known when this
        // returns.
        BackgroundRunner.submit(new ApkDownloadTask(activity, url, title, content, tag));
    }

    /** The video with the given id, or null. */
    public static VideoInfo findVideoInList(ArrayList<VideoInfo> videos, int id) {
        // Returns the first match in list order; the list itself must not be null.
        for (VideoInfo info : videos) {
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    /** Stores the fetched videos' details in the background. */
    public static void saveVideoResult(Context context, VideoSearchResult result) {
        BackgroundRunner.submit(new SearchResultSaveTask(context, result));
    }

    public static void cacheVideos(Context context, VideoSearchResult result) {
        saveVideoResult(context, result);
    }
}
