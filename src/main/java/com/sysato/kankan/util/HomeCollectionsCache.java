package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.AppSettings;

final class HomeCollectionsCache extends BaseCache
{

    @Override
    public final int fetch(Context context)
    {
        // On failure, a broadcast is sent and -1 leaves no pending request, so the next load
        // retries.
        if(!AppSettings.isNetworkConnected)
        {
            Intent intent = new Intent("com.sysato.kankan.intent.action.get_home_collections_finish");
            intent.putExtra("success", false);
            context.sendBroadcast(intent);
            return -1;
        } else
        {
            return TaskFactory.createInitTask(context).getTaskId();
        }
    }

    private HomeCollectionsCache()
    {
    }

    /**
     * The byte argument is unused; it only reaches the private constructor.
     */
    HomeCollectionsCache(byte byte0)
    {
       this();
    }
}
