/*
 * Loads the three filter lists for a content type and hands them to ContentCache, or cancels that
 * type's pending request. It then sends a "get_filter_cache" broadcast that carries the type.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.FilterList;

final class GetFilterCacheTask extends BackgroundTask {

	private int type;

	public GetFilterCacheTask(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public void execute() {
		FilterList[] results;
		try {
			ApiService api = ApiService.getInstance();
			// Slots are year (0), area (1) and tag (2). For type 3 the year slot comes from
			// TaskFactory.filterList instead of the service. If any service call throws, the whole
			// array is discarded.
			results = new FilterList[3];
			results[0] = type == 3 ? TaskFactory.filterList : api.getYearFilters(type);
			results[1] = api.getAreaFilters(type);
			results[2] = api.getTagFilters(type);
		} catch (ServiceException e) {
			results = null;
		}
		if (results != null) {
			// Each slot is dereferenced here, so the service calls, and TaskFactory.filterList for
			// type 3, must not return null.
			ContentCache.onFiltersLoaded(type, taskId, results[0].items, results[1].items, results[2].items);
		} else {
			ContentCache.cancelFilters(type, taskId);
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_filter_cache");
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", results != null);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
