/*
 * Sends the profile fields to the service in the background and broadcasts only a success flag
 * with the task id. Any exception from the call counts as a failure. Values are forwarded
 * unchanged, with no checks of gender or region.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.ServiceResult;

final class UpdateUserInfoTask extends BackgroundTask {
	private Context taskContext;
	private String nickname;
	private int gender;
	private int region;
	private String signature;

	public UpdateUserInfoTask(Context context, String nickname, int gender, int region, String signature) {
		this.taskContext = context;
		this.nickname = nickname;
		this.gender = gender;
		this.region = region;
		this.signature = signature;
	}

	@Override
	public void execute() {
		// Stays null if updateProfile throws, which makes isSucc false.
		ServiceResult result = null;
		try {
			result = ApiService.getInstance().updateProfile(nickname, gender, region, signature);
		} catch (Exception e) {
			
		}

		Intent intent = new Intent("com.sysato.game.action.update_user_info");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", getTaskId());
		// A result that reports failure is treated the same as an exception.
		boolean isSucc = result != null && result.isSuccess();
		bundle.putBoolean("success", isSucc);
		intent.putExtras(bundle);
		taskContext.sendBroadcast(intent);
	}
}
