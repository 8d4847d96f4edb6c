/*
 * Handles a choice in the head image dialog: with the network flag off it only shows a toast; with
 * a tag of 0 it starts the camera under request code 1, otherwise the gallery picker under request
 * code 2. The dialog is cancelled only after the chosen activity has been started.
 */
package com.sysato.kankan.myqianxun;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.yingshi.R;

import java.io.File;

final class ImagePickListener implements View.OnClickListener {
	
	final AccountLoginActivity activity;
	final ConfirmDialog dialog;
	
	ImagePickListener(AccountLoginActivity a, ConfirmDialog d) {
		activity = a;
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		if (!AppSettings.isNetworkConnected) {
			Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
		} else if (v.getTag() != null && (Integer) v.getTag() == 0) {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The path is AccountLoginActivity.headTmpPath, then "_", then the current millis,
				// e.g. ending in _1234 at 1234 ms, so each capture gets its own file; it is kept
				// in activity.cameraImagePath.
				activity.cameraImagePath = AccountLoginActivity.headTmpPath + "_" + System.currentTimeMillis();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.cameraImagePath)));
				activity.startActivityForResult(intent, 1);
				// If starting the camera throws, this cancel is skipped and the dialog stays open.
				dialog.cancel();
			} catch (Exception e) {}
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
	        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	        activity.startActivityForResult(intent, 2);
	        dialog.cancel();
		}
	}
}
