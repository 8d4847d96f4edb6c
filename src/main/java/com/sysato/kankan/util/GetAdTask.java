/*
 * Loads one ad in the background and announces the outcome with a package-local "ad_change"
 * broadcast. The request is built from three package-visible fields that the caller sets before
 * the task runs. On success the first ad is stored in AdCache with a load time, and its image is
 * passed to ImageCache.loadBitmap. On every failure path the same broadcast is sent with success
 * false.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.AdResult;

final class GetAdTask extends BackgroundTask {

	/**
	 * Defaults to true. For example, with adId left at -1 and adType at 0, execute calls
	 * getRandomAds(0).
	 */
	boolean useRandomAds = true;
	int adType = 0;
	int adId = -1;

	public GetAdTask(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		try {
			ApiService api = ApiService.getInstance();
			AdResult adResult = null;
			// A positive adId takes precedence. Otherwise a non-negative adType picks the random or
			// plain list. With neither, the task reports failure.
			if (this.adId > 0) {
				adResult = api.getAd(adId);
			} else if (adType >= 0) {
				if (useRandomAds) {
					adResult = api.getRandomAds(adType);
				} else {
					adResult = api.getAds(adType);
				}
			}

			// A non-empty result still reports success as false if its first entry is null.
			// lastLoadTime is updated in that case as well.
			if (adResult != null && adResult.size() > 0) {
				AdCache.cachedAd = adResult.getAds()[0];
				if (AdCache.cachedAd != null) {
					ImageCache.loadBitmap(context, AdCache.cachedAd.getImageUrl(), false);
				}
				AdCache.lastLoadTime = System.currentTimeMillis();

				Intent intent = new Intent("com.sysato.kankan.intent.action.ad_change");
				Bundle bundle = new Bundle();
				bundle.putInt("task_id", taskId);
				bundle.putBoolean("success", AdCache.cachedAd != null);
				intent.putExtras(bundle);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
				return;
			}

		} catch (Exception e) {
		}

		// Reached when neither selector applies, when the result is null or empty, or when the try
		// block throws.
		Intent intent = new Intent("com.sysato.kankan.intent.action.ad_change");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", taskId);
		bundle.putBoolean("success", false);
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
