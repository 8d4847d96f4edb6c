/*
 * Logs in with email and password in the background and broadcasts success plus a message. When
 * the service returns a result, its token is saved even if isSuccess is false. When a call fails,
 * the exception's message is sent instead.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.UserServiceType;

final class LoginTask extends BackgroundTask {
	
	private Context taskContext;
	private String userName;
	private String password;

	/**
	 * This constructor keeps its own context field and calls no BackgroundTask constructor that
	 * takes a context.
	 */
	LoginTask(Context context, String userName, String password) {
		this.taskContext = context;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void execute() {
		UserServiceType ret = null;
		String errorMsg = "";
		try {
			ret = ApiService.getInstance().loginWithEmail(userName, password);
		} catch (Exception e) {
			errorMsg = e.getMessage();
		}

		Intent intent = new Intent("com.sysato.game.action.login");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", getTaskId());
		// Success needs both a result and that result's own success flag.
		boolean isSucc = ret != null && ret.isSuccess();
		bundle.putBoolean("success", isSucc);
		String msg = "";
		if (ret != null) {
			msg = ret.message;
			// Runs for any non-null result, independently of isSuccess.
			UserTaskHelper.saveSysatoToken(taskContext, ret.accessToken);
		} else {
			msg = errorMsg;
		}
		bundle.putString("message_result", msg);
		intent.putExtras(bundle);
		taskContext.sendBroadcast(intent);
	}
}
