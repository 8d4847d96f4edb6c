/*
 * Shows an about screen with the app version formatted into a string resource. The screen closes
 * with a slide animation from either the return button or the back key.
 */
package com.sysato.kankan.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.BaseActivity;
import com.sysato.yingshi.R;

public class MoreAboutActivity extends BaseActivity {
	public static final String TAG = MoreAboutActivity.class
			.getCanonicalName();

	/**
	 * The transition is overridden right after finish, so closing uses the right_in and right_out
	 * animations instead of the default.
	 */
	final void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);

		TextView versionView = (TextView) findViewById(R.id.version_conent);
		versionView.setText(getResources().getString(R.string.version_conent,
				AppSettings.appVersion));
		findViewById(R.id.btn_return).setOnClickListener(
				new MoreAboutBackListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press closes the screen; repeats from a held key go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
