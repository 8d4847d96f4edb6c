/*
 * Intercepts every link in the Weibo web page. Paths whose second segment is person_name or person
 * open another Weibo screen, follow and cancel_follow links are dropped, and anything else goes to
 * an external viewer. The WebView itself never loads a link, since true is always returned. After
 * each page finishes, a script call shows the follow button.
 */
package com.sysato.kankan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysato.kankan.service.types.VideoInfo;

final class WeiboWebViewClient extends WebViewClient {

	final WeiboActivity activity;

	WeiboWebViewClient(WeiboActivity weiboActivity) {
		activity = weiboActivity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Segment 1 is the second part: "app/person/Name/123" splits into app, person, Name and
		// 123, so a person link needs at least four segments.
		String[] segments = url.split("/");

		if (segments != null && segments.length > 1) {
			if ("person_name".equals(segments[1])) {
				// A person_name link needs a name, so fewer than three segments does nothing.
				if (segments.length > 2) {
					Intent intent = new Intent(activity, WeiboActivity.class);
					intent.putExtra("weibo_cur_name", segments[2]);
					intent.putExtra("weibo_pre_name",
							activity.sessionState.preName);
					activity.startActivity(intent);
				}
			} else if ("person".equals(segments[1])) {
				if (segments.length > 3) {
					VideoInfo.Person person = new VideoInfo.Person();
					person.name = segments[2];
					person.weiboId = segments[3];

					Intent intent = new Intent(activity, WeiboActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("weibo_cur_person",
							person);
					bundle.putString("weibo_pre_name",
							activity.sessionState.preName);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			} else if ("follow".equals(segments[1])
					|| "cancel_follow".equals(segments[1])) {
				// nothing to do for follow links
			} else {
				// A link that no app can open is silently ignored.
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
		}

		return true;
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		// 显示关注按钮
		activity.webView.loadUrl("javascript:showFollowButton()");
	}
}
