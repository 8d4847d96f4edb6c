package com.sysato.kankan.util;

import android.content.Context;

import java.io.Serializable;

/**
 * Holds one loaded value, its load time, and the id of the outstanding request, which is -1 when
 * none.
 */
abstract class BaseCache implements Serializable {

    Object data;
    long timestamp;
    int requestId;
    public BaseCache() {
        data = null;
        timestamp = 0L;
        requestId = -1;
    }

    /**
     * Returns the id of the started request, or -1 when none was started.
     */
    public abstract int fetch(Context context);


    /**
     * Only the request currently awaited can be cancelled; other ids are ignored. The task that
     * answers may finish before load has stored its id, so load, cancel and onLoaded take the
     * cache's lock.
     */
    public final synchronized void cancel(int request) {
        if (request == requestId)
            requestId = -1;
    }

    public final synchronized void onLoaded(int requestId, Object fetched) {
        if (requestId == this.requestId) {
            this.requestId = -1;
            data = fetched;
            timestamp = System.currentTimeMillis();
        }
    }

    public boolean isEmpty() {
        return data == null;
    }

    /**
     * Returns whatever is cached, possibly null. A fetch starts only when the cache is empty and
     * no request is pending.
     */
    public final synchronized Object load(Context context) {
        if (!isEmpty()) {
            // cached data expires after 12 hours
            long expiry = System.currentTimeMillis() - 43200000L;
            if (timestamp < expiry)
                clear();
        }
        if (isEmpty() && requestId < 0)
            requestId = fetch(context);
        return data;
    }

    public void clear() {
        requestId = -1;
        data = null;
    }
}
