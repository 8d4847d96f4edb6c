/*
 * Background task that builds a weibo address from the activity's session state and hands loading
 * it to the web view.
 */
package com.sysato.kankan;

import android.content.Context;

import com.sysato.kankan.util.BackgroundTask;

/**
 * Loads the weibo page of the screen's person (by weibo id), or of the bare name, into the web
 * view on the UI thread.
 */
final class WeiboPageLoadTask extends BackgroundTask {

	final WeiboActivity activity;

	public WeiboPageLoadTask(WeiboActivity weiboActivity, Context context) {
		super(context);
		activity = weiboActivity;
	}

	@Override
	public final void execute() {
		final WeiboIntentState state = activity.sessionState;
		final String url = state.curPerson != null ? "http://weibo.com/" + state.curPerson.weiboId
				: "http://weibo.com/n/" + state.curName;
		// url is final so the Runnable can capture it for the posted loadUrl call.
		activity.webView.post(new Runnable() {
			@Override
			public void run() {
				activity.webView.loadUrl(url);
			}
		});
	}
}
