package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.AppSettings;

/**
 * Cache for one collection's list. The id also goes into the failure broadcast so receivers can
 * tell which collection failed.
 */
final class CollectionListCache extends BaseCache
{
    int collectionId;

    @Override
    public final int fetch(Context context)
    {
        // Returning -1 here leaves no pending request, so the next load tries again.
        if(!AppSettings.isNetworkConnected)
        {
            Intent intent = new Intent("com.sysato.kankan.intent.action.get_collection_list_finish");
            Bundle bundle = new Bundle();
            bundle.putBoolean("success", false);
            bundle.putInt("collection_id", collectionId);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
            return -1;
        } else
        {
            return TaskFactory.createLoadTask(context, collectionId).getTaskId();
        }
    }

    CollectionListCache(int collection)
    {
        collectionId = collection;
    }
}
