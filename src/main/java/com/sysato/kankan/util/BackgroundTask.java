/*
 * Base for tasks run by BackgroundRunner. Each instance gets a process-wide id and a TaskSync that
 * moves it from created to started, then to finished or cancelled. Subclasses implement execute,
 * and run goes through TaskSync, so execute runs at most once and never starts after a cancel.
 */
package com.sysato.kankan.util;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask implements Runnable{
    
    protected Context context = null;
    
    protected int taskId = 0;
    
    /**
     * getAndAdd(1) gives each task a distinct id from 0 upward, even when tasks are built on
     * different threads.
     */
    private static AtomicInteger nextId = new AtomicInteger(0);

    private final TaskSync sync;

    public BackgroundTask() {
        this.taskId = nextId.getAndAdd(1);
        sync = new TaskSync(this);
    }
    
    
    public BackgroundTask(Context context) {
        this.context = context;
        this.taskId = nextId.getAndAdd(1);
        sync = new TaskSync(this);
    }
    
    protected abstract void execute();
    
    public final int getTaskId(){
        return taskId;
    }

    public final boolean isCancelled() {
        return sync.isCancelled();
    }

    public final boolean cancel() {
        return sync.cancel();
    }

    /**
     * Called by TaskSync.cancel on the cancelling thread, only after a cancel succeeds.
     */
    protected void onCancelled() {
    }

    protected final void markFinished() {
        // TaskSync.run calls this after execute returns or throws.
        sync.finish();
    }
    
    @Override
    public void run() {
        sync.run();
    }
}
