/*
 * Holds the lifecycle of one BackgroundTask in the AbstractQueuedSynchronizer state: CREATED 0,
 * STARTED 1, FINISHED 2, CANCELLED 4. run moves CREATED to STARTED by compare-and-set, so execute
 * runs at most once, and then markFinished sets FINISHED. cancel succeeds only from CREATED or
 * STARTED; it interrupts the running thread and calls onCancelled. Each terminal step calls
 * releaseShared, which clears runner. tryAcquireShared succeeds once the state is terminal and
 * runner is null.
 */
package com.sysato.kankan.util;

import java.util.concurrent.locks.AbstractQueuedSynchronizer;

final class TaskSync extends AbstractQueuedSynchronizer {

    /**
     * Volatile because cancel reads it from a thread other than the runner.
     */
    private volatile Thread runner;

    final BackgroundTask owner;
    
    private static final int STATE_CREATED   = 0;
    private static final int STATE_STARTED   = 1;
    private static final int STATE_CANCELLED = 4;
    private static final int STATE_FINISHED  = 2;

    /**
     * 6 is 2|4, so isFinishedState is true for FINISHED and CANCELLED, and false for 0 and 1.
     */
    private static final int STATE_FINISHED_MASK = 6;
    
    private static boolean isFinishedState(int s){
        return (s & STATE_FINISHED_MASK) != 0;
    }
    
    final boolean isCancelled() {
        return getState() == STATE_CANCELLED;
    }
    
    final void finish() {
        while (true) {
            int s = getState();
            if (s == STATE_FINISHED) {
                return;
            }
            // A cancelled task stays CANCELLED and only runner is cleared, so isCancelled still
            // reports the cancel.
            if (s == STATE_CANCELLED) {
                releaseShared(0);
                return;
            }
            // This moves the state from STARTED. If a cancel wins the race, the CAS fails and the
            // loop rereads the state, taking the CANCELLED branch.
            if (compareAndSetState(s, STATE_FINISHED)) {
                releaseShared(0);
                return;
            }
        }
    }

    final boolean cancel() {
        while (true) {
            int s = getState();
            // A finished or cancelled task returns false, so onCancelled is called at most once.
            if (isFinishedState(s)){
                return false;
            }

            if (compareAndSetState(s, STATE_CANCELLED)) {
                // interrupt the thread running the task, if any
                Thread t = runner;
                if (t != null) {
                    t.interrupt();
                }

                releaseShared(0);
                owner.onCancelled();
                return true;
            }
        }
    }

    final void run() {
        if (compareAndSetState(STATE_CREATED, STATE_STARTED)) {
            runner = Thread.currentThread();
            // This rechecks after runner is published. A cancel landing between the CAS and here
            // may have seen runner as null and interrupted nothing; in that case this check skips
            // execute.
            if (getState() == STATE_STARTED) {
                try {
                    owner.execute();
                } catch (Throwable e) {
                }
                // A normal return and a throwing execute both reach FINISHED, which clears runner,
                // so a later cancel interrupts no other task that this thread runs by then.
                owner.markFinished();
            } else {
                // Cancelled in that window, so runner, set just above, is cleared again.
                releaseShared(0);
            }
        }
    }
    
    
    TaskSync(BackgroundTask task) {
        owner = task;
    }

    @Override
    protected final int tryAcquireShared(int acquires) {
        return (isFinishedState(getState()) && runner == null) ? 1 : -1;
    }

    @Override
    protected final boolean tryReleaseShared(int releases) {
        // Every release clears runner and returns true, so waiting acquirers retry.
        runner = null;
        return true;
    }
}
