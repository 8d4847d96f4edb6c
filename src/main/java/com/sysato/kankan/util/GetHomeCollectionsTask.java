/*
 * Fetches the home-screen collections, then either stores them in ContentCache or cancels the
 * pending request under this task's id. It finishes with a package-local
 * "get_home_collections_finish" broadcast that carries only the success flag.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.Collections;

final class GetHomeCollectionsTask extends BackgroundTask {

	public GetHomeCollectionsTask(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		Collections collection;
		try {
			ApiService api = ApiService.getInstance();
			collection = api.getHomeCollections();
			// A missing or empty collections array is reported as a failure rather than cached.
			if (collection != null && (collection.collections == null || collection.collections.length <= 0)) {
				collection = null;
			}
		} catch (ServiceException e) {
			collection = null;
		}
		if (collection != null) {
			ContentCache.onHomeCollectionsLoaded(taskId, collection);
		} else {
			ContentCache.cancelHomeCollections(taskId);
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_home_collections_finish");
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", collection != null);
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
}
