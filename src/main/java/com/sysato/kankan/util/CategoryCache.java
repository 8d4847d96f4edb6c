package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.AppSettings;

final class CategoryCache extends BaseCache
{

    @Override
    public final int fetch(Context context)
    {
        // Without a network, no task starts and a failure broadcast is sent instead.
        // Returning -1 leaves the cache idle, so a later load retries.
        if(!AppSettings.isNetworkConnected)
        {
            Intent intent = new Intent("com.sysato.kankan.intent.action.get_category_finish");
            intent.putExtra("success", false);
            context.sendBroadcast(intent);
            return -1;
        } else
        {
            return TaskFactory.createSyncTask(context).getTaskId();
        }
    }

    private CategoryCache()
    {
    }

    /**
     * The byte argument is unused; it only exposes the private constructor within the package.
     */
    CategoryCache(byte byte0)
    {
      this();
    }
}
