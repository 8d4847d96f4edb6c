/*
 * Lets the WebView show JavaScript alerts its default way, since onJsAlert returns false without
 * handling the result.
 */
package com.sysato.kankan;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WeiboWebChromeClient extends WebChromeClient {

	final WeiboActivity activity;

	WeiboWebChromeClient(WeiboActivity weiboActivity) {
		activity = weiboActivity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return false;
	}
}
