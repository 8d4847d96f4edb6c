package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.AppSettings;

import java.util.ArrayList;

final class VideoSearchCache extends BaseCache {

    CacheKey key;
    int pageCount;
    int total;

    /**
     * Emptiness follows total rather than data, because data is always a list. total stays -1
     * until a page is loaded.
     */
    @Override
    public boolean isEmpty() {
        return total < 0;
    }

    @Override
    public final void clear() {
        requestId = -1;
        ((ArrayList) data).clear();
        pageCount = 0;
        total = -1;
    }

    @Override
    public final int fetch(Context context) {
        int result = -1;
        if (key != null) {
            if (!AppSettings.isNetworkConnected) {
                Intent intent = new Intent("com.sysato.kankan.intent.action.get_video_cache");
                intent.putExtra("type", key.type);
                intent.putExtra("order", key.order);
                intent.putExtra("tag", key.tag);
                intent.putExtra("year", key.year);
                intent.putExtra("area", key.area);
                intent.putExtra("category", key.category);
                intent.putExtra("search_word", key.searchWord);
                intent.putExtra("success", false);
                context.sendBroadcast(intent);
            } else {
                // A search word takes precedence over a category, matching the order in
                // CacheKey.equals. The category request carries no page number.
                if (key.searchWord != null)
                    result = TaskFactory.createAccountTask(context, key.searchWord, pageCount).getTaskId();
                else if (key.category >= 0)
                    result = TaskFactory.createCacheTask(context, key.category).getTaskId();
                else
                    result = TaskFactory.createSubmitTask(context, key.type, key.order, key.tag, key.area, key.year, pageCount).getTaskId();
            }
        }
        return result;
    }

    final int getTotal() {
        return total;
    }

    /**
     * data starts as an empty list, never null, which clear and onVideosLoadedByKey rely on.
     */
    VideoSearchCache(CacheKey cacheKey) {
        key = cacheKey;
        data = new ArrayList();
        timestamp = 0L;
        pageCount = 0;
        total = -1;
        requestId = -1;
    }
}
