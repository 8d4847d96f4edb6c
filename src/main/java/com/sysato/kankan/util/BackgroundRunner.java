/*
 * Holds three static executors that live for the whole process. submit and its aliases feed a pool
 * of five threads, while runLocal and runDownload each feed a single thread that runs its jobs one
 * at a time in submission order.
 */
package com.sysato.kankan.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's work off the UI thread: tasks on a shared pool, local image loading and cache
 * clearing on one thread, image downloads on another.
 */
public final class BackgroundRunner {
    /**
     * Executors.newFixedThreadPool queues extra tasks without limit, so a sixth task waits until a
     * thread frees up.
     */
    private static final ExecutorService tasks = Executors.newFixedThreadPool(5);
    private static final ExecutorService local = Executors.newSingleThreadExecutor();
    private static final ExecutorService downloads = Executors.newSingleThreadExecutor();

    public static void submit(BackgroundTask task) {
        // BackgroundTask must be a Runnable for execute to accept it.
        tasks.execute(task);
    }

    public static void run(BackgroundTask task) {
        submit(task);
    }

    public static void start(BackgroundTask task) {
        submit(task);
    }

    public static void post(BackgroundTask task) {
        submit(task);
    }

    public static void runInBackground(BackgroundTask task) {
        submit(task);
    }

    public static void runAppTask(BackgroundTask task) {
        submit(task);
    }

    public static void runCloudTask(BackgroundTask task) {
        submit(task);
    }

    public static void runLocal(Runnable runnable) {
        local.execute(runnable);
    }

    public static void runDownload(Runnable runnable) {
        downloads.execute(runnable);
    }
}
