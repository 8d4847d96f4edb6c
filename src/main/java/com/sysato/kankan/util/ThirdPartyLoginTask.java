/*
 * Logs in through a third-party platform identity in the background. Any exception leaves the
 * result null. A non-null result has its token saved and sent in the broadcast, and the broadcast
 * is limited to this app's own package. Success needs both a result and the result's own success
 * flag.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.UserServiceType;
import com.sysato.thirthparty.Platform;

final class ThirdPartyLoginTask extends BackgroundTask {
	Context taskContext;
	Platform platform;
	String userId;
	String nickname;
	String imageUrl;

	public ThirdPartyLoginTask(Context context, Platform platform, String userId, String nickname, String imageUrl) {
		this.taskContext = context;
		this.platform = platform;
		this.userId = userId;
		this.nickname = nickname;
		this.imageUrl = imageUrl;
	}

	@Override
	protected void execute() {
		// Null means the call threw, since every Exception is swallowed below.
		UserServiceType result = null;
		try {
			result = ApiService.getInstance().loginWithPlatform(platform, userId, nickname, imageUrl);
		} catch (Exception e) {
			
		}

		Intent intent = new Intent("com.sysato.game.action.login_by_thirthparty");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", getTaskId());
		boolean isSucc = result != null && result.isSuccess();
		bundle.putBoolean("success", isSucc);
		// Stays empty when no result came back, so access_token is always present in the bundle.
		String token = "";
		if (result != null) {
			token = result.accessToken;
			// Saved for any non-null result, even one whose isSuccess is false.
			UserTaskHelper.saveSysatoToken(taskContext, result.accessToken);
		}
		bundle.putString("access_token", token);
		intent.putExtras(bundle);
		// Setting the package sends this broadcast only to receivers inside this application.
		intent.setPackage(taskContext.getPackageName());
		taskContext.sendBroadcast(intent);
	}
}
