/*
 * Gives the app one static entry point to cached server results: each getter finds or creates the
 * matching cache and calls load, which returns stored data and starts a fetch task when the cache
 * is empty and idle. The task's id is kept in the cache, the matching on...Loaded call stores the
 * answer only while that id is still awaited, and the cancel calls clear the id so a late answer
 * is dropped. Video lists differ: each answer appends a page to one growing list, and the preload
 * methods start another fetch without clearing it.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.Categories;
import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSearchResult;

import java.util.ArrayList;
import java.util.Hashtable;

public class ContentCache {

    private static final String    TAG                  = ContentCache.class.getCanonicalName();

    /**
     * Keyed by a CacheKey built from the type alone, with order and tag -1 and year and area null.
     */
    private static Hashtable       filterCaches         = new Hashtable();
    /**
     * Keyed by CacheKey; entries are added here but never removed, so a key once used keeps its
     * cache and its list.
     */
    private static Hashtable       videoSearchCaches    = new Hashtable();
    private static HomeCollectionsCache homeCollectionsCache = new HomeCollectionsCache((byte) 0);
    /**
     * Keyed by the boxed collection id; getCollectionList adds an entry only when asked to create
     * one.
     */
    private static Hashtable       collectionListCaches = new Hashtable();
    private static CategoryCache   categoryCache        = new CategoryCache((byte) 0);
    /**
     * Maps VideoInfoKey straight to VideoInfo, with no fetch task and no expiry; only
     * cacheVideoInfo fills it.
     */
    private static Hashtable       videoInfoCache       = new Hashtable();

    public static void prepare() {

    }

    public static int getVideoCount(final int type,
                                    final int order,
                                    final int tag,
                                    final String year,
                                    final String area) {
        return getCachedCount(new CacheKey(type, order, tag, year, area));
    }

    public static int getSearchCount(String searchWord) {
        return getCachedCount(new CacheKey(searchWord));
    }

    public static int getCategoryVideoCount(final int category) {
        return getCachedCount(new CacheKey(category));
    }

    /**
     * A result of -1 means unknown: either no cache exists for the key yet, or its total is still
     * the initial -1 because no answer has arrived. This lookup only reads and never creates a
     * cache.
     */
    private static int getCachedCount(final CacheKey key) {
        VideoSearchCache cache = (VideoSearchCache) videoSearchCaches.get(key);
        return cache != null ? cache.getTotal() : -1;
    }

    /**
     * Returns null for an id never passed to cacheVideoInfo.
     */
    public static VideoInfo getVideoInfo(int videoId) {
        VideoInfoKey key = new VideoInfoKey(videoId);
        return (VideoInfo) videoInfoCache.get(key);
    }

    /**
     * With create false, an unknown collection gives null and starts nothing; with create true, a
     * new cache is stored and its first load starts the fetch.
     */
    public static CollectionList getCollectionList(Context context, int collectionId, boolean create) {
        Integer id = Integer.valueOf(collectionId);
        CollectionListCache cache = (CollectionListCache) collectionListCaches.get(id);
        if (cache == null) {
            if (create) {
                cache = new CollectionListCache(collectionId);
                collectionListCaches.put(id, cache);
            } else {
                return null;
            }
        }
        return (CollectionList) cache.load(context);
    }

    public static Collections getHomeCollections(Context context) {
        return (Collections) homeCollectionsCache.load(context);
    }

    public static Categories getCategories(Context context) {
        return (Categories) categoryCache.load(context);
    }

    public static ArrayList getVideos(Context context,
                                      int type,
                                      int order,
                                      int tag,
                                      String year,
                                      String area) {
        return loadVideos(context, new CacheKey(type, order, tag, year, area));
    }

    public static ArrayList getSearchVideos(Context context, String searchWord) {
        return loadVideos(context, new CacheKey(searchWord));
    }

    public static ArrayList getCategoryVideos(Context context, int category) {
        return loadVideos(context, new CacheKey(category));
    }

    /**
     * Holds ContentCache's class lock, so creating a cache and the load that may store a new
     * request id cannot interleave with onVideosLoadedByKey, cancelVideosByKey or refreshVideos.
     */
    private static synchronized ArrayList loadVideos(Context context, CacheKey key) {
        VideoSearchCache cache = (VideoSearchCache) videoSearchCaches.get(key);
        if (cache == null) {
            cache = new VideoSearchCache(key);
            videoSearchCaches.put(key, cache);
        }
        return (ArrayList) cache.load(context);
    }

    /**
     * Without a context nothing is created or fetched. The answer comes back through
     * onFiltersLoaded, which rebuilds the same type-only key.
     */
    public static FilterList.FilterItem[][] getFilters(Context context, int type) {
        if (context == null)
            return null;

        CacheKey key = new CacheKey(type, -1, -1, null, null);
        FilterCache cache = (FilterCache) filterCaches.get(key);
        if (cache == null) {
            cache = new FilterCache(key);
            filterCaches.put(key, cache);
        }
        return (FilterList.FilterItem[][])cache.load(context);
    }

    public static void cacheVideoInfo(VideoInfo videoInfo) {
        if (videoInfo != null) {
            VideoInfoKey key = new VideoInfoKey(videoInfo.id);
            VideoInfo cachedInfo = (VideoInfo) videoInfoCache.get(key);
            // Replaces the stored info only when nothing usable is stored, the new info has null
            // episodes, or the new info has more episodes: cached 10 and new 12 replaces, while
            // cached 10 and new 8 keeps the old entry.
            if (cachedInfo == null || (cachedInfo.episodesCount <= 0 || cachedInfo.episodes == null) || videoInfo.episodes == null || cachedInfo.episodes.length < videoInfo.episodes.length)
                videoInfoCache.put(key, videoInfo);
        }
    }

    /**
     * Empties home collections, categories, filters and video lists but keeps their map entries,
     * so the next load refetches into the same cache objects. Collection lists and video info are
     * left untouched.
     */
    public static void clearCaches() {
        homeCollectionsCache.clear();
        categoryCache.clear();
        for (Object key : filterCaches.keySet()) {
            FilterCache cache = (FilterCache) filterCaches.get(key);
            cache.clear();
        }
        for (Object key : videoSearchCaches.keySet()) {
            VideoSearchCache cache = (VideoSearchCache) videoSearchCaches.get(key);
            cache.clear();
        }
    }

    public static void cancelHomeCollections(int requestId) {
        homeCollectionsCache.cancel(requestId);
    }

    public static void cancelCategories(int requestId) {
        categoryCache.cancel(requestId);
    }

    public static void cancelCollectionList(int requestId, int collectionId) {
        Integer id = Integer.valueOf(collectionId);
        CollectionListCache cache = (CollectionListCache) collectionListCaches.get(id);
        if (cache != null)
            cache.cancel(requestId);
    }

    /**
     * Rebuilds the type-only key that getFilters uses, so the same cache is found.
     */
    public static void cancelFilters(int type, int requestId) {
        CacheKey key = new CacheKey(type, -1, -1, null, null);
        FilterCache cache = (FilterCache) filterCaches.get(key);
        if (cache != null)
            cache.cancel(requestId);
    }

    public static void cancelVideos(int type,
                                    int order,
                                    int tag,
                                    String year,
                                    String area,
                                    int requestId) {
        CacheKey key = new CacheKey(type, order, tag, year, area);
        cancelVideosByKey(key, requestId);
    }

    public static void cancelCategoryVideos(int category, int requestId) {
        cancelVideosByKey(new CacheKey(category), requestId);
    }

    private static synchronized void cancelVideosByKey(CacheKey key, int requestId) {
        VideoSearchCache cache = (VideoSearchCache) videoSearchCaches.get(key);
        if (cache != null)
            cache.cancel(requestId);
    }

    public static void cancelSearchVideos(String searchWord, int requestId) {
        cancelVideosByKey(new CacheKey(searchWord), requestId);
    }

    /**
     * Starts another fetch with the cache's current pageCount without clearing the list, and only
     * when no request is awaited; an unknown key does nothing.
     */
    private static synchronized void refreshVideos(Context context, CacheKey key) {
        VideoSearchCache cache = (VideoSearchCache) videoSearchCaches.get(key);
        if (cache != null && cache.requestId < 0)
            cache.requestId = cache.fetch(context);
    }

    public static void preloadVideos(Context context,
                                     int type,
                                     int order,
                                     int tag,
                                     String year,
                                     String area) {
        refreshVideos(context, new CacheKey(type, order, tag, year, area));
    }

    public static void preloadSearchVideos(Context context, String searchWord) {
        refreshVideos(context, new CacheKey(searchWord));
    }

    /**
     * The filter and video-list maps count as content as soon as they hold any entry, even one
     * whose first answer has not arrived.
     */
    public static boolean hasCachedContent() {
        return !homeCollectionsCache.isEmpty() ||
               !categoryCache.isEmpty() ||
               !filterCaches.isEmpty() ||
               !videoSearchCaches.isEmpty();
    }

    public static void onHomeCollectionsLoaded(int requestId, Collections collections) {
        homeCollectionsCache.onLoaded(requestId, collections);
    }

    public static void onCategoriesLoaded(int requestId, Categories categories) {
        categoryCache.onLoaded(requestId, categories);
    }

    public static void onCollectionListLoaded(int requestId,
                                             int collectionId,
                                             CollectionList collectionList) {
        Integer id = Integer.valueOf(collectionId);
        CollectionListCache cache = (CollectionListCache) collectionListCaches.get(id);
        if (cache != null)
            cache.onLoaded(requestId, collectionList);
    }

    public static void onFiltersLoaded(int type,
                                       int requestId,
                                       FilterList.FilterItem years[],
                                       FilterList.FilterItem areas[],
                                       FilterList.FilterItem tags[]) {
        CacheKey key = new CacheKey(type, -1, -1, null, null);
        FilterCache cache = (FilterCache) filterCaches.get(key);
        // The arrays are wrapped in the order years, areas, tags, so callers of getFilters find
        // them at indexes 0, 1 and 2.
        if (cache != null)
            cache.onLoaded(requestId, (new FilterList.FilterItem[][] {
                years, areas, tags
            }));

    }

    public static void onVideosLoaded(int type,
                                      int order,
                                      int tag,
                                      String year,
                                      String area,
                                      int requestId,
                                      VideoSearchResult videoSearchResult) {
        // The key must be rebuilt from the same five values the request used; any other value
        // finds another cache or none, and the answer is dropped.
        CacheKey key = new CacheKey(type, order, tag, year, area);
        onVideosLoadedByKey(key, requestId, videoSearchResult);
    }

    public static void onSearchVideosLoaded(String searchWord, int requestId, VideoSearchResult videoSearchResult) {
        onVideosLoadedByKey(new CacheKey(searchWord), requestId, videoSearchResult);
    }

    public static void onCategoryVideosLoaded(int category, int requestId, VideoSearchResult videoSearchResult) {
        onVideosLoadedByKey(new CacheKey(category), requestId, videoSearchResult);
    }

    private static synchronized void onVideosLoadedByKey(CacheKey key, int requestId, VideoSearchResult videoSearchResult) {
        VideoSearchCache cache = (VideoSearchCache) videoSearchCaches.get(key);
        // Cancelled or superseded responses are dropped because their id no longer matches. The
        // lock waits for loadVideos or refreshVideos to store the id of a task that answers fast.
        if (cache != null && requestId == cache.requestId) {
            cache.requestId = -1;
            cache.total = videoSearchResult != null ? videoSearchResult.total : cache.total;
            VideoInfo videos[] = videoSearchResult != null ? videoSearchResult.videos : null;
            // A null result keeps the previous total but still counts a page and renews the
            // timestamp. For example, a fresh cache with total -1 that gets an answer with total
            // 45 and 20 videos ends with total 45, pageCount 1 and 20 list items.
            cache.pageCount = cache.pageCount + 1;
            if (videos != null) {
                for (VideoInfo video : videos) {
                    ((ArrayList) cache.data).add(video);
                }

            }
            cache.timestamp = System.currentTimeMillis();
        }
    }

}
