package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.AppSettings;

final class FilterCache extends BaseCache
{
   CacheKey key;

    @Override
    public final int fetch(Context context)
    {
        // Stays -1 with a null key or without a network, so the next load tries again.
        int result = -1;
        if(key != null)
        {
            if(!AppSettings.isNetworkConnected)
            {
                Intent intent = new Intent("com.sysato.kankan.intent.action.get_filter_cache");
                intent.putExtra("type", key.type);
                intent.putExtra("success", false);
                context.sendBroadcast(intent);
            } else
            {
                // Only the key's type is used when fetching filters.
                result = TaskFactory.createCheckTask(context, key.type).getTaskId();
            }
        }
        return result;
    }

    FilterCache(CacheKey cacheKey)
    {
        key = cacheKey;
    }
}
