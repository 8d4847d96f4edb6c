/*
 * Posts and refreshes download notifications, each under an int id drawn from a process-wide
 * counter. createNotification takes a fresh id and builds through updateNotification. Callers then
 * repeat updateNotification with the same id to replace the text in place, and cancelNotification
 * removes it. Each notification's tap intent carries its own id, so the downloads screen can
 * cancel the right one.
 */
package com.sysato.kankan.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sysato.kankan.myqianxun.DownloadActivity;
import com.sysato.yingshi.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download notifications. A tap opens the downloads screen, which cancels the notification by the
 * id it is handed.
 */
public final class NotificationHelper {
    private static final String CHANNEL = "downloads";
    /**
     * Starts at 1 and restarts with the process, so ids repeat across launches.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /** Posts a new notification and returns its id. */
    public static int createNotification(Context context, String title, String ticker, String text) {
        int id = nextId.getAndIncrement();
        updateNotification(context, id, title, ticker, text);
        return id;
    }

    public static void updateNotification(Context context, int id, String title, String ticker,
            String text) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so doing it on every update
            // adds no second channel; before Android O there are no channels.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("show_download", true);
        intent.putExtra("notification_id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the id, so each notification keeps its own PendingIntent, and with
        // FLAG_UPDATE_CURRENT a repeat with the same id swaps in the new extras.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(id, builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
