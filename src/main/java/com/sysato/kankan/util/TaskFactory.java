/*
 * Static entry points that build each background task, submit it to BackgroundRunner at once and
 * return the same task object. Results come back later as broadcasts that carry the task's id, so
 * callers keep the returned task to match them. fetchVideoInfo is the exception: it calls the
 * service directly on the calling thread and blocks until it returns.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.VideoInfo;

public class TaskFactory {
	private static final String logTag = TaskFactory.class.getCanonicalName();

	/**
	 * A single static instance shared across the package, created when the class loads.
	 */
	final static FilterList filterList = new FilterList();
	
	/**
	 * Blocks on the network, so it must not run on the UI thread; any ServiceException yields
	 * null.
	 */
	public static VideoInfo fetchVideoInfo(int videoId) {
		VideoInfo videoInfo = null;
		try {
			videoInfo = ApiService.getInstance().getVideo(videoId);
		} catch (ServiceException e) {
		}		
		return videoInfo;
	}

	/**
	 * Each create method submits before returning, so the caller must not submit the task again.
	 */
	public static BackgroundTask createHomeCollectionsTask(Context context) {
		BackgroundTask backgroundTask = new GetHomeCollectionsTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createCollectionListTask(Context context, int collectionId) {
		BackgroundTask backgroundTask = new GetCollectionListTask(context, collectionId);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	/**
	 * score is passed through without any range check here.
	 */
	public static BackgroundTask createSetScoreTask(Context context, int videoId,
			int score) {
		BackgroundTask backgroundTask = new SetScoreTask(context, videoId,
				score);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	/**
	 * Paging and filter values are forwarded unchanged; null area or year are not replaced here.
	 */
	public static BackgroundTask createVideoSearchCacheTask(Context context, int type,
			int order, int tag, String area, String year, int page) {
		BackgroundTask backgroundTask = new VideoSearchCacheTask(context, type,
				order, tag, area, year, page);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	/**
	 * The task writes its result into this same VideoInfo, so pass the instance the screen reads
	 * from.
	 */
	public static BackgroundTask createAlsoLikesTask(Context context,
			VideoInfo videoInfo) {
		BackgroundTask backgroundTask = new AlsoLikesTask(context, videoInfo);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createSearchVideoTask(Context context,
			String searchWord, int page) {
		BackgroundTask backgroundTask = new SearchVideoTask(context, searchWord,
				page);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createCategoryTask(Context context) {
		BackgroundTask backgroundTask = new GetCategoryTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createFilterCacheTask(Context context, int type) {
		BackgroundTask backgroundTask = new GetFilterCacheTask(context, type);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createDoubanReviewsTask(Context context,
			VideoInfo videoInfo) {
		BackgroundTask backgroundTask = new GetDoubanReviewsTask(context,
				videoInfo);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createRecommendationTask(Context context) {
		BackgroundTask backgroundTask = new GetRecommendationTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	/**
	 * The id is handed to the task, which stores it as its category and also reports it in its
	 * broadcast.
	 */
	public static BackgroundTask createVideoCacheTask(Context context,
			int categoryId) {
		BackgroundTask backgroundTask = new VideoCacheTask(context, categoryId);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createFeedbackTask(Context context) {
		BackgroundTask backgroundTask = new GetFeedbackTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	/**
	 * The answer arrives as a broadcast with success and scored flags, not as a return value.
	 */
	public static BackgroundTask createCheckScoredTask(Context context,
			int videoId) {
		BackgroundTask backgroundTask = new CheckScoredTask(context, videoId);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createMessageTask(Context context) {
		BackgroundTask backgroundTask = new GetMessageTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	/**
	 * The task is already queued when this returns, so its broadcast may arrive at any later time.
	 */
	public static BackgroundTask createVideoInfoTask(Context context, int videoId) {
		BackgroundTask backgroundTask = new GetVideoInfoTask(context, videoId);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}
}
