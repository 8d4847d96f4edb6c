/*
 * Holds the current name and person and the previous name and URL of the Weibo screen, all
 * starting as null. The second constructor ignores its byte and matches the first.
 */
package com.sysato.kankan;

import com.sysato.kankan.service.types.VideoInfo;

final class WeiboIntentState {

	final WeiboActivity activity;
	String curName;
	VideoInfo.Person curPerson;
	String preName;
	String preUrl;

	WeiboIntentState(WeiboActivity weiboActivity) {
		activity = weiboActivity;
		curName = null;
		curPerson = null;
		preName = null;
		preUrl = null;
	}

	WeiboIntentState(WeiboActivity weiboActivity, byte marker) {
		this(weiboActivity);
	}
}
