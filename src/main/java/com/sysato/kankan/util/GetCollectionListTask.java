/*
 * Fetches the items of one collection by id and either stores them in ContentCache or cancels the
 * pending request under this task's id. It then broadcasts "get_collection_list_finish" within the
 * package.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.CollectionList;

final class GetCollectionListTask extends BackgroundTask {

	private int collectionId;

	public GetCollectionListTask(Context context, int collectionId) {
		super(context);
		this.collectionId = collectionId;
	}

	@Override
	public void execute() {
		CollectionList collectionList;
		try {
			ApiService api = ApiService.getInstance();
			collectionList = api.getCollection(collectionId);
			// A collection with a null or zero-length items array is treated the same as a service
			// error.
			if (collectionList != null && (collectionList.items == null || collectionList.items.length <= 0)) {
				collectionList = null;
			}
		} catch (ServiceException e) {
			collectionList = null;
		}
		if (collectionList != null) {
			ContentCache.onCollectionListLoaded(taskId, collectionId, collectionList);
		} else {
			ContentCache.cancelCollectionList(taskId, collectionId);
		}
		Intent intent = new Intent("com.sysato.kankan.intent.action.get_collection_list_finish");
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", collectionList != null);
		// Sent on both outcomes, so a receiver can tell which collection finished even when
		// success is false.
		bundle.putInt("collection_id", collectionId);
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
