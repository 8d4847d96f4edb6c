package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.VideoInfo;

/**
 * Each create method submits its task immediately and returns it. Callers keep the object to match
 * later broadcasts by its task id.
 */
public class TaskFactory {
	private static final String logTag = TaskFactory.class.getCanonicalName();

	/**
	 * One shared, package-visible instance for the whole process.
	 */
	final static FilterList filterList = new FilterList();
	
	/**
	 * Runs synchronously on the calling thread. Returns null on ServiceException; other exceptions
	 * propagate.
	 */
	public static VideoInfo fetchVideoInfo(int videoId) {
		VideoInfo videoInfo = null;
		try {
			videoInfo = ApiService.getInstance().getVideo(videoId);
		} catch (ServiceException e) {
		}		
		return videoInfo;
	}

	public static BackgroundTask createInitTask(Context context) {
		BackgroundTask backgroundTask = new GetHomeCollectionsTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createLoadTask(Context context, int page) {
		BackgroundTask backgroundTask = new GetCollectionListTask(context, page);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	/**
	 * setScore is passed through without any range check here.
	 */
	public static BackgroundTask createRangeTask(Context context, int videoId,
			int setScore) {
		BackgroundTask backgroundTask = new SetScoreTask(context, videoId,
				setScore);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	/**
	 * Paging and filter values are forwarded unchanged; null year or tag are not replaced here.
	 */
	public static BackgroundTask createSubmitTask(Context context, int page,
			int PageSize, int categoryId, String year, String tag, int sort) {
		BackgroundTask backgroundTask = new VideoSearchCacheTask(context, page,
				PageSize, categoryId, year, tag, sort);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createAlsoLikesTask(Context context,
			VideoInfo videoInfo) {
		BackgroundTask backgroundTask = new AlsoLikesTask(context, videoInfo);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createAccountTask(Context context,
			String searchWord, int count) {
		BackgroundTask backgroundTask = new SearchVideoTask(context, searchWord,
				count);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createSyncTask(Context context) {
		BackgroundTask backgroundTask = new GetCategoryTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createCheckTask(Context context, int category) {
		BackgroundTask backgroundTask = new GetFilterCacheTask(context, category);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createDetailTask(Context context,
			VideoInfo videoInfo) {
		BackgroundTask backgroundTask = new GetDoubanReviewsTask(context,
				videoInfo);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createLogoutTask(Context context) {
		BackgroundTask backgroundTask = new GetRecommendationTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createCacheTask(Context context,
			int categoryId) {
		BackgroundTask backgroundTask = new VideoCacheTask(context, categoryId);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createRefreshTask(Context context) {
		BackgroundTask backgroundTask = new GetFeedbackTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createCheckScoredTask(Context context,
			int videoId) {
		BackgroundTask backgroundTask = new CheckScoredTask(context, videoId);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createHistoryTask(Context context) {
		BackgroundTask backgroundTask = new GetMessageTask(context);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}

	public static BackgroundTask createRecordTask(Context context, int videoId) {
		BackgroundTask backgroundTask = new GetVideoInfoTask(context, videoId);
		BackgroundRunner.submit(backgroundTask);
		return backgroundTask;
	}
}
