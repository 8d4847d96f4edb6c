/*
 * Relays two broadcasts to SquareActivity's eventHelper handler. An image-cache finish becomes
 * message 1. An app-list finish stores the parcelable app_result in the static
 * SquareActivity.appResult, then sends 44 when it is set or 45 when it is null.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.types.AppResult;

final class SquareReceiver extends BroadcastReceiver {
	final SquareActivity activity;

	SquareReceiver(SquareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context c, Intent intent) {
		SquareActivity activity = this.activity;
		String action = intent.getAction();

		if ("com.sysato.kankan.intent.action.cache_image_finish".equals(action)) {
			activity.eventHelper.sendEmptyMessage(1);
		} else if ("com.sysato.kankan.intent.action.get_app_finish".equals(action)) {

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				SquareActivity.appResult = (AppResult) bundle.getParcelable("app_result");
			}

			// Without extras, the previous appResult is kept and decides which message is sent.
			if (SquareActivity.appResult != null) {
				activity.eventHelper.sendEmptyMessage(44);
			} else {
				activity.eventHelper.sendEmptyMessage(45);
			}

		}
	}


}
