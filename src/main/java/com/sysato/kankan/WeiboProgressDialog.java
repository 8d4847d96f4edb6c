package com.sysato.kankan;

import android.content.Context;

import com.sysato.kankan.util.BackgroundTask;

/**
 * A background task whose onFinish does nothing, so completion triggers no follow-up on the
 * activity.
 */
final class WeiboProgressDialog extends BackgroundTask {

	final WeiboActivity activity;

	public WeiboProgressDialog(WeiboActivity weiboActivity, Context context) {
		super(context);
		activity = weiboActivity;
	}

	@Override
	public final void onFinish() {
	}
}
