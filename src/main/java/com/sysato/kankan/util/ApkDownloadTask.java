/*
 * Downloads an APK into app storage while a notification is shown, then opens the system package
 * installer on the file. execute runs every step in order: choose the directory, post the
 * notification, connect, stream the body to a file named after the last URL segment, launch the
 * installer, and cancel the notification in finally whatever the outcome.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.service.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloadTask extends BackgroundTask {
    private String url;
    private int notificationId;
    private String title;
    private String content;
    private String tag;

    public ApkDownloadTask(Context context, String url, String title, String content, String tag) {
        super(context);
        this.url = url;
        // -1 means no notification has been posted; only a positive id is cancelled.
        this.notificationId = -1;
        this.title = title;
        this.content = content;
        this.tag = tag;
    }

    @Override
    public final void execute() {
        if (url == null) {
            return;
        }
        // The private files path gets a trailing slash so the file name can be appended directly.
        String apkDir = AppSettings.sdcardMounted ? AppSettings.dataDir : context.getFilesDir().getAbsolutePath() + "/";

        notificationId = NotificationHelper.createNotification(context, title, content, tag);

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            String url = new String(this.url);

            if (!url.startsWith("http://")) {
                url = "http://" + ApiService.host + url;
            }

            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();

            connection.setDoInput(true);
            connection.connect();

            // read data
            inputStream = connection.getInputStream();

            File apkDirObj = new File(apkDir);
            if (!apkDirObj.exists() && !apkDirObj.mkdir()) {
                return;
            }

            // E.g. a URL ending in /apk/a.apk saves to apkDir + a.apk, and any older file of that
            // name is deleted first.
            String filePath = apkDir + url.substring(url.lastIndexOf('/') + 1);
            File oldFile = new File(filePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }

            outputStream = new FileOutputStream(filePath);
            byte[] buf = new byte[8192];
            int readCount;

            do {
                readCount = inputStream.read(buf);

                if (readCount > 0) {
                    outputStream.write(buf, 0, readCount);
                }
            } while (readCount != -1);
            outputStream.close();

            // install
            Uri data = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW, data);
            intent.setData(data);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Names the installer activity explicitly; NEW_TASK is needed because the task's
            // context is not necessarily an activity.
            intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
            context.startActivity(intent);

            inputStream.close();
        } catch (IOException e) {
            // I/O failures close the streams and connection through DownloadTask.closeBroken, and
            // no installer is launched.
            DownloadTask.closeBroken(outputStream, inputStream, connection);
        } finally {
            if (notificationId > 0) {
                NotificationHelper.cancelNotification(context, notificationId);
            }
        }
    }
}
