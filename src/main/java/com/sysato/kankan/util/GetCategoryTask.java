/*
 * Fetches the category list and passes it to ContentCache under this task's id, or cancels that
 * pending request when the fetch fails. It then sends a package-local "get_category_finish"
 * broadcast, which carries only the success flag.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.Categories;

final class GetCategoryTask extends BackgroundTask {

	public GetCategoryTask(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		Categories cats;
		try {
			ApiService api = ApiService.getInstance();
			cats = api.getCategories();
			// A response with a null or empty categories array counts as a failure. ContentCache
			// then gets a cancel, never an empty list.
			if (cats != null && (cats.categories == null || cats.categories.length <= 0)) {
				cats = null;
			}
		} catch (ServiceException e) {
			cats = null;
		}
		if (cats != null) {
			ContentCache.onCategoriesLoaded(taskId, cats);
		} else {
			ContentCache.cancelCategories(taskId);
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_category_finish");
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", cats != null);
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
