/*
 * Uploads one image file in the background and broadcasts whether it worked. The local path is
 * always sent, and the remote url is sent only on success. Any exception from the upload counts as
 * a failure.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.UploadImage;

import java.io.File;

final class UploadImageTask extends BackgroundTask {
	private File imageFile;

	UploadImageTask(Context context, File imageFile) {
		super(context);
		this.imageFile = imageFile;
	}

	@Override
	public void execute() {
		UploadImage result = null;
		try {
			result = ApiService.getInstance().uploadImage(imageFile);
		} catch (Exception e) {
			
		}

		Intent intent = new Intent("com.sysato.game.action.upload_image_finish");
		Bundle bundle = new Bundle();
		// Null-checked first, so result.url below is reached only with a non-null result.
		boolean isSucc = result != null && result.isSuccess();
		bundle.putBoolean("success", isSucc);
		// The local path is always present; the returned url only on success.
		bundle.putString("image_local", imageFile.getAbsolutePath());
		if (isSucc) {
			bundle.putString("image_url", result.url);
		}
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
