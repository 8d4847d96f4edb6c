/*
 * Tracks downloads as a static list of DownloadItem objects mirrored by rows in the provider's
 * download table. restoreTasks must run first: it sets wifiManager, rebuilds the list from the
 * rows and restarts rows saved as downloading. Starting, adding or resuming sets status 1, runs a
 * new DownloadTask on the five-thread executor, saves the row, takes the shared Wi-Fi lock and
 * updates the notification. Pausing cancels the job and saves status 0. Removing and clearing
 * cancel jobs, delete rows and hand file deletion to BackgroundRunner. A task is identified by its
 * video id and episode pair.
 */
package com.sysato.kankan.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.VideoDataProvider;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSite;
import com.sysato.yingshi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the download tasks and their database rows in step.
 * Task status: 0 paused, 1 downloading, 2 finished, 3 failed.
 */
public class DownloadManager {
    /**
     * Stays null until restoreTasks runs. addTask, countRunning, pauseAll and clearAll use it
     * without a null check, so restoreTasks must be called before them.
     */
    private static ArrayList tasks = null;
    /**
     * Projection shared by every query. restoreTasks reads columns by name with
     * getColumnIndexOrThrow, so dropping a column it reads from this list makes that call throw
     * IllegalArgumentException.
     */
    private static String[] columns = {
            "video_id", "episode",
            "source", "local_path",
            "status", "block_num",
            "finish_block", "finish_size",
            "current_size", "current_block_size",
            "checksum" };

    /**
     * At most five downloads transfer at once. Any further tasks wait in the executor's queue
     * while still showing status 1.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    private static WifiManager wifiManager;
    /**
     * Null whenever no lock is held. acquireWifiLock creates and acquires it; pauseAll and
     * clearAll release it and set it back to null, so the next start creates a new one.
     */
    private static WifiManager.WifiLock wifiLock;
    private static final String TAG = DownloadManager.class.getCanonicalName();

    /** Returns the index of the site's source with the given name, or -1. */
    static int findSiteIndex(VideoSite site, String source) {
        // A null site, source list or name gives -1. Null entries are skipped, and the first
        // site whose name matches wins.
        if (site != null && site.sites != null && source != null) {
            int length = site.sites.length;

            // For example, sites named "a", a null entry and "b", with source "b", give 2; source
            // "c" gives -1.
            for (int i = 0; i < length; i++) {
                if (site.sites[i] != null && source.equals(site.sites[i].name)) {
                    return i;
                }
            }

            return -1;
        }

        return -1;
    }

    /**
     * Scans the live list in order and returns the first item whose video id and episode both
     * match. It returns null before restoreTasks has run or when nothing matches. findTaskIn below
     * does the same over a list passed in, which the other methods pass as tasks.
     */
    public static DownloadItem findTask(int videoId, int episode) {
        if (tasks != null) {
            Iterator iterator = tasks.iterator();

            while (iterator.hasNext()) {
                DownloadItem task = (DownloadItem) iterator.next();
                if (task.videoId == videoId && task.episodeId == episode) {
                    return task;
                }
            }
        }

        return null;
    }

    private static DownloadItem findTaskIn(ArrayList tasks, int videoId, int episode) {
        if (tasks != null) {
            Iterator iterator = tasks.iterator();

            while (iterator.hasNext()) {
                DownloadItem task = (DownloadItem) iterator.next();
                if (task.videoId == videoId && task.episodeId == episode) {
                    return task;
                }
            }
        }

        return null;
    }

    static String buildSegmentPath(DownloadItem task, int block) {
        // filePath ends in "/" from buildLocalPath. For example, block 3 of video 42, episode 5
        // gives "<download dir>/42-5/3.mp4".
        return task.filePath + block + ".mp4";
    }

    /**
     * Appends to and returns the list it is given, so entries already in it stay and only videos
     * not yet present are added, in cursor row order.
     */
    public static ArrayList loadVideoInfos(Context context, ArrayList videoInfos) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(VideoDataProvider.videoDownloadUri, columns, null, null, null);
        // The row count is read once, and the loop moves the cursor exactly that many times, one
        // row per step.
        int videoCount = cursor.getCount();

        // A null list is replaced by a new one. Rows are matched by video id, so a video with
        // several downloaded episodes is added only once.
        if (videoInfos == null) {
            videoInfos = new ArrayList();
        }

        // On an empty cursor the loop below never runs, so the failed move is harmless.
        cursor.moveToFirst();

        for (int i = 0; i < videoCount; i++) {
            long videoId = cursor.getLong(cursor.getColumnIndexOrThrow("video_id"));

            if (!VideoDbHelper.containsVideo(videoInfos, videoId)) {
                videoInfos.add(VideoDbHelper.getVideoInfo(context, videoId));
            }

            cursor.moveToNext();

        }

        cursor.close();

        return videoInfos;
    }

    public static void startTask(Context context, int videoId, int episode) {
        DownloadItem task = findTaskIn(tasks, videoId, episode);

        // Does nothing for an unknown task or one that is already downloading.
        if (task != null && task.status != 1) {
            if (task.status != 1) {
                task.status = 1;
                // Each start builds a new DownloadTask bound to this item and keeps it in
                // task.task. That field is what pauseTask, removeTask and clearAll cancel and what
                // hasActiveTask looks for.
                task.task = new DownloadTask(context, task);
                executor.execute(task.task);

                // The row is saved with status 1 after the job is queued. If the app stops before
                // the download ends, restoreTasks sees status 1 and restarts it.
                saveTask(context, task);
            }

            // The lock and notification follow only an actual start; a task already at status 1
            // skips them.
            acquireWifiLock();
            updateNotification(context, task);
        }
    }

    public static void addTask(Context context, VideoInfo videoInfo, int episode, String siteType) {
        // videoInfo must be non-null. siteType must also be non-null when an item already exists,
        // since siteType.equals is called on it.
        DownloadItem task = findTaskIn(tasks, videoInfo.id, episode);

        if (task == null) {
            // A new item keeps whatever initial status and progress DownloadItem gives it until
            // the block at the end sets status 1 and starts the job.
            task = new DownloadItem();
            task.videoId = videoInfo.id;
            task.videoInfo = videoInfo;
            task.episodeId = episode;
            task.siteType = siteType;
            // The path depends only on the video id and episode, so a re-added pair lands in the
            // same directory.
            task.filePath = buildLocalPath(context, videoInfo.id, episode);

            tasks.add(task);

            VideoDbHelper.setFavourite(context, task.videoInfo, false);

            // Ids are ints, so the selection is built inline without arguments.
            String selection = "video_id=" + task.videoInfo.id + " AND episode="
                    + task.episodeId;

            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(VideoDataProvider.videoDownloadUri,
                                           columns, selection, null, null);
            boolean exists;

            // A row can already exist for this video and episode even though there is no task in
            // memory. It is kept rather than inserted twice, and saveTask below overwrites its
            // status and progress.
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            } else {
                exists = false;
            }

            if (cursor != null) {
                cursor.close();
            }

            if (!exists) {
                // The checksum column is left unset here.
                ContentValues values = new ContentValues(10);
                values.put("video_id", task.videoInfo.id);
                values.put("episode", task.episodeId);
                values.put("source", task.siteType);
                values.put("local_path", task.filePath);
                // The status inserted here is the item's value before the final block sets it to
                // 1; the saveTask call there then overwrites it in the row.
                values.put("status", task.status);
                values.put("block_num", task.segmentCount);
                values.put("finish_block", task.completedSegment);
                values.put("finish_size", task.downloadedBytes);
                values.put("current_size", task.offset);
                values.put("current_block_size", task.totalLength);

                resolver.insert(VideoDataProvider.videoDownloadUri, values);
            }
        } else {
            // With the same source nothing is reset: the existing files and progress are kept, and
            // the block below resumes the item unless it is already downloading.
            if (!siteType.equals(task.siteType)) {
                if (task.task != null) {
                    task.task.cancel();
                }

                // The running job is cancelled before its directory is deleted, and the new job
                // starts later in the final block.
                deletePath(task.filePath);

                // Switching source throws away the old files and progress. Counts go back to -1
                // and sizes to 0. Status 0 lets the block below start a fresh download under the
                // new source.
                task.segmentCount = -1;
                task.completedSegment = -1;
                task.downloadedBytes = 0;
                task.offset = 0;
                task.totalLength = -1;
                task.siteType = siteType;
                // buildLocalPath gives the same directory as before for this pair, so the new
                // download reuses the location that deletePath just cleared.
                task.filePath = buildLocalPath(context, videoInfo.id, episode);
                task.status = 0;

                saveTask(context, task);
            }
        }

        // A task that is already downloading keeps its running job. Any other status starts a new
        // job and saves status 1.
        if (task.status != 1) {
            task.status = 1;
            task.task = new DownloadTask(context, task);
            executor.execute(task.task);

            saveTask(context, task);
        }

        // Runs on both paths. acquireWifiLock does nothing if the lock already exists, and the
        // notification is refreshed with the current status.
        acquireWifiLock();
        updateNotification(context, task);
    }

    public static synchronized void saveTask(Context context, DownloadItem task) {
        // local_path is not written because buildLocalPath gives the same path for the same video
        // and episode. video_id and episode form the key in the where clause.
        ContentValues values = new ContentValues(7);

        values.put("source", task.siteType);
        values.put("status", task.status);
        values.put("block_num", task.segmentCount);
        values.put("finish_block", task.completedSegment);
        values.put("finish_size", task.downloadedBytes);
        values.put("current_size", task.offset);
        values.put("current_block_size", task.totalLength);

        // A task with no matching row updates nothing. No error is raised.
        String where = "video_id=" + task.videoId + " AND episode=" + task.episodeId;

        // ContentResolver.update runs on the calling thread, so callers wait for the provider
        // write; because the method is synchronized, concurrent saves run one after another.
        context.getContentResolver().update(VideoDataProvider.videoDownloadUri,
                                            values, where, null);
    }

    private static void deleteRecursively(File path) {
        // A missing path does nothing, so deleting the same directory twice is harmless.
        if (path.exists()) {
            // Children are removed first because File.delete fails on a directory that is not
            // empty.
            if (path.isDirectory()) {
                File[] files = path.listFiles();

                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }

            path.delete();
        }
    }

    /**
     * Unlike deletePath, this has no null check, so path must be non-null; new File(null) throws
     * NullPointerException.
     */
    static void deleteDownloadPath(String path) {
        deleteTree(new File(path));
    }

    /**
     * Returns true as soon as any one task holds a job. It returns false when none do or before
     * tasks exist.
     */
    public static boolean hasActiveTask() {
        if (tasks != null) {
            Iterator iterator = tasks.iterator();

            while (iterator.hasNext()) {
                DownloadItem task = (DownloadItem) iterator.next();

                if (task.task != null) {
                    return true;
                }
            }
        }

        return false;

    }

    /** Makes sure the task's local directory exists. */
    static boolean ensureLocalDir(DownloadItem task) {
        // mkdirs also creates any missing parent directories, such as the download directory
        // itself, and returns false if the directory could not be made.
        File dir = new File(task.filePath);
        // Returns true if the directory already exists. If a plain file sits at the path, mkdirs
        // returns false.
        return dir.exists() && dir.isDirectory() ? true : dir.mkdirs();
    }

    public static int[] getVideoIds(Context context) {
        // Returns null, not an empty array, when there are no rows or the query fails. An id
        // repeats once per downloaded episode of that video.
        int[] ids = null;
        Cursor cursor = context.getContentResolver().query(VideoDataProvider.videoDownloadUri,
                                                           columns, null, null, null);

        if (cursor != null) {
            int count = cursor.getCount();

            if (count > 0) {
                ids = new int[count];
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    // For example, rows (42, 1), (42, 2) and (7, -1) give {42, 42, 7}, in the
                    // order the provider returns them.
                    ids[i] = cursor.getInt(cursor.getColumnIndexOrThrow("video_id"));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return ids;
    }

    public static ArrayList getTasks() {
        // Returns the live list, not a copy: changes a caller makes show up in every method here,
        // and the result is null until restoreTasks runs.
        return tasks;
    }

    public static void restoreTasks(Context context) {
        // startedCount only drives the one-time lock acquisition below.
        int startedCount = 0;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Each call starts a new list from the rows, so items built by an earlier call are no
        // longer found by findTaskIn or the other methods.
        tasks = new ArrayList();

        Cursor cursor = context.getContentResolver().query(VideoDataProvider.videoDownloadUri,
                                                           columns, null, null, null);
        if (cursor != null) {
            // On an empty cursor the loop does not run, so the failed move does nothing.
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                DownloadItem task = new DownloadItem();
                task.videoId = cursor.getInt(cursor.getColumnIndexOrThrow("video_id"));
                task.videoInfo = VideoDbHelper.getVideoInfo(context, task.videoId);
                task.episodeId = cursor.getInt(cursor.getColumnIndexOrThrow("episode"));
                task.siteType = cursor.getString(
                        cursor.getColumnIndexOrThrow("source"));
                // local_path is taken as saved in the row, not rebuilt with buildLocalPath.
                task.filePath = cursor.getString(
                        cursor.getColumnIndexOrThrow("local_path"));
                task.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                task.segmentCount = cursor.getInt(cursor.getColumnIndexOrThrow("block_num"));
                task.completedSegment = cursor.getInt(cursor.getColumnIndexOrThrow(
                        "finish_block"));
                task.downloadedBytes = cursor.getInt(cursor.getColumnIndexOrThrow(
                        "finish_size"));
                task.offset = cursor.getInt(cursor.getColumnIndexOrThrow("current_size"));
                task.totalLength = cursor.getInt(cursor.getColumnIndexOrThrow(
                        "current_block_size"));

                // Rows saved as downloading are restarted on load. Paused, finished and failed
                // rows are only listed.
                if (task.status == 1) {
                    task.task = new DownloadTask(context, task);
                    executor.execute(task.task);

                    updateNotification(context, task);
                    startedCount++;

                    // The lock is taken once, when the first stored download restarts. Later
                    // restarts would only find the lock already present.
                    if (startedCount == 1) {
                        acquireWifiLock();
                    }
                }

                // The item is added after any restart, so the list order follows the cursor rows.
                tasks.add(task);
                cursor.moveToNext();
            }

            cursor.close();
        }
    }

    public static void pauseTask(Context context, int videoId, int episode) {
        DownloadItem task = findTaskIn(tasks, videoId, episode);

        if (task != null) {
            // The paused state is saved and the notification is removed even if no job was
            // running.
            task.status = 0;

            if (task.task != null) {
                // Clearing task.task stops hasActiveTask from counting this item, and a later
                // start or resume creates a new job instead of reusing the cancelled one.
                task.task.cancel();
                task.task = null;
            }

            saveTask(context, task);
            updateNotification(context, task);
        }
    }

    private static void deleteTree(File path) {
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] files = path.listFiles();

                // Deletes depth-first, for the same reason as deleteRecursively.
                for (File f : files) {
                    deleteTree(f);
                }
            }

            path.delete();
        }
    }

    static void deleteLocalPath(String path) {
        // Same as deletePath, including its null check.
        deletePath(path);
    }

    public static int countRunning() {
        // Counts saved state, not threads: with seven items at status 1 it returns 7, although
        // only five jobs transfer at once.
        int count = 0;
        for (DownloadItem task : (ArrayList<DownloadItem>) tasks) {
            if (task.status == 1) {
                count++;
            }
        }
        return count;
    }

    public static void pauseAll(Context context) {
        for (DownloadItem task : (ArrayList<DownloadItem>) tasks) {
            // Only downloading items change; paused, finished and failed items keep their status,
            // row and notification.
            if (task.status == 1) {
                task.status = 0;

                if (task.task != null) {
                    task.task.cancel();
                    task.task = null;
                }

                saveTask(context, task);
                updateNotification(context, task);
            }
        }

        // The shared Wi-Fi lock is released here and in clearAll. Pausing or removing a single
        // task keeps it held.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    public static void resumeTask(Context context, int videoId, int episode) {
        // Same effect as startTask: an unknown item, or one already at status 1, is left alone;
        // otherwise a new job is queued and saved, then given the lock and the notification.
        DownloadItem task = findTaskIn(tasks, videoId, episode);

        if (task != null) {
            if (task.status != 1) {
                task.status = 1;
                task.task = new DownloadTask(context, task);
                executor.execute(task.task);

                saveTask(context, task);

                acquireWifiLock();
                updateNotification(context, task);
            }
        }
    }

    static synchronized void updateNotification(Context context, DownloadItem task) {
        // A paused task loses its notification. Every other status shows a message for that
        // status. Synchronized, as is saveTask: the download's own thread and the one that
        // started it both call these, and the later call must see the latest status.
        if (task.status == 0) {
            NotificationHelper.cancelNotification(context, task.position);
        } else {
            String title = context.getResources().getString(R.string.app_name);
            String episodeTitle = VideoUtils.getEpisodeTitle(context,
                                                             task.videoInfo, task.episodeId);
            String info;

            // Status 1, and any value other than 0, 2 or 3, falls through to
            // download_notification; each text is filled with the episode title.
            if (task.status == 2) {
                info = context.getResources().getString(R.string.download_finish_notification,
                                                        episodeTitle);
            } else if (task.status == 3) {
                info = context.getResources().getString(R.string.download_fail_notification,
                                                        episodeTitle);
            } else {
                info = context.getResources().getString(R.string.download_notification,
                                                        episodeTitle);
            }

            // A negative position means no notification has been created for this task yet. The id
            // that is returned is stored for later updates.
            if (task.position < 0) {
                task.position = NotificationHelper.createNotification(context, title, info, info);
            } else {
                NotificationHelper.updateNotification(context, task.position, title, info, info);
            }
        }
    }

    static void deletePath(String path) {
        // A null path does nothing here, whereas deleteDownloadPath would throw.
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    private static void acquireWifiLock() {
        // One lock is shared by all downloads, so later calls do nothing while it is held.
        // wifiManager is only set in restoreTasks, which must have run first.
        if (wifiLock == null) {
            wifiLock = wifiManager.createWifiLock("downloader");
            // WifiLock is reference-counted by default, so this one acquire is matched by the
            // single release in pauseAll or clearAll, which also resets the field.
            wifiLock.acquire();
        }
    }

    public static void clearAll(Context context) {
        // Every job is cancelled and every notification is dropped before a copy of the list is
        // handed off and the list emptied.
        for (DownloadItem task : (ArrayList<DownloadItem>) tasks) {
            NotificationHelper.cancelNotification(context, task.position);

            if (task.task != null) {
                task.task.cancel();
                task.task = null;
            }
        }

        // The copy gives ClearAllDownloadsTask every item, even though tasks.clear() empties the
        // shared list right after on this thread.
        ArrayList allTasks = new ArrayList(tasks);
        BackgroundRunner.runInBackground(new ClearAllDownloadsTask(context, allTasks));

        tasks.clear();

        // A null selection deletes every download row.
        context.getContentResolver().delete(VideoDataProvider.videoDownloadUri, null, null);

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    public static void removeTask(Context context, int videoId, int episode) {
        DownloadItem task = findTaskIn(tasks, videoId, episode);

        if (task != null) {
            // The notification is cancelled and the job stopped while the item is still in the
            // list and reachable through it.
            NotificationHelper.cancelNotification(context, task.position);

            if (task.task != null) {
                task.task.cancel();
                task.task = null;
            }

            // The path is captured before the task leaves the list. The files are then deleted off
            // the calling thread.
            String filePath = task.filePath;
            BackgroundRunner.runInBackground(new ClearDownloadTask(context, filePath));
            tasks.remove(task);

            // The where clause uses the removed item's own video id and episode, so only that one
            // row is deleted.
            String where = "video_id=" + task.videoId + " AND episode=" + task.episodeId;

            context.getContentResolver().delete(VideoDataProvider.videoDownloadUri, where, null);
        }
    }

    private static String buildLocalPath(Context context, int videoId, int episode) {
        // A negative episode means one folder per video, such as "<download dir>/42/". Otherwise
        // video 42, episode 5 gets "<download dir>/42-5/".
        if (episode < 0) {
            return String.format("%s/%d/", AppSettings.getDownloadPath(context), videoId);
        } else {
            return String.format("%s/%d-%d/", AppSettings.getDownloadPath(context), videoId,
                                 episode);
        }
    }
}
