/*
 * Shows a web page for the person named in the launch intent, with a title, a return button and a
 * follow button. Its state lives in a WeiboIntentState. After a configuration change that state
 * comes back from getLastNonConfigurationInstance; otherwise it is built from the intent extras.
 * Without a name or a person the activity finishes at once. A task on a one-thread static executor
 * fetches the page, unless preUrl already holds page HTML. A receiver registered for bind and
 * update broadcasts is removed in onDestroy.
 */
package com.sysato.kankan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.sysato.yingshi.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeiboActivity extends BaseActivity {
	private static final String TAG = WeiboActivity.class.getCanonicalName();

	/**
	 * There is one static thread, so page load tasks from all instances run one after another.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(1);

	WeiboIntentState sessionState;
	WebView webView;
	private BroadcastReceiver updateReceiver = new WeiboStatusReceiver(this);
	boolean following = false;
	Handler handler = new WeiboUpdateHandler(this);

	private TextView titleView;
	Button followButton;
	private Button returnButton;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes this screen directly rather than stepping through the web view's history.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sysato.kankan.intent.action.weibo_bind_user");
		intentFilter.addAction("com.sysato.kankan.intent.action.weibo_update_user");
		// Registration happens before the early return below, so the unregister in onDestroy has a
		// receiver to remove in that case too.
		this.registerReceiver(updateReceiver, intentFilter);

		sessionState = (WeiboIntentState) getLastNonConfigurationInstance();
		if (sessionState == null) {
			sessionState = new WeiboIntentState(this);
			Intent intent = getIntent();
			Bundle args = intent.getExtras();
			if (args != null) {
				sessionState.preName = args.getString("weibo_pre_name");
				sessionState.curPerson = args.getParcelable("weibo_cur_person");
				sessionState.curName = args.getString("weibo_cur_name");
			}

			if (sessionState.curPerson == null && sessionState.curName == null) {
				this.finish();
				return;
			}
			// When only a person is given, the person's name becomes the title.
			if (sessionState.curName == null && sessionState.curPerson != null) {
				sessionState.curName = sessionState.curPerson.name;
			}
		}

		setContentView(R.layout.activity_weibo);
		webView = (WebView) this.findViewById(R.id.weibo_view);
		WebSettings settings = webView.getSettings();
		// Both scripts and script-opened windows are enabled for the loaded page.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);

		titleView = (TextView)this.findViewById(R.id.title);
		if (sessionState.curName != null) {
			titleView.setText(sessionState.curName);
		}
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(returnClickListener);
		
		followButton = (Button)this.findViewById(R.id.btn_follow);
		followButton.setOnClickListener(followClickListener);
		// Follow applies only to a known person, so the button is hidden when only a name was
		// given.
		if (sessionState.curPerson == null) {
			followButton.setVisibility(View.GONE);
		}

		if (sessionState.preUrl == null) {
			executor.execute(new WeiboPageLoadTask(this, this));
		} else {
			// preUrl is passed as the HTML body itself, with an empty base URL and an empty
			// history URL.
			webView.loadDataWithBaseURL("", sessionState.preUrl, "text/html",
					"utf-8", "");
		}
	}
	
	private OnClickListener returnClickListener = new WeiboBackClickListener(this);

	private OnClickListener followClickListener = new WeiboDisableClickListener(this);

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		// Dialog 9 is not cancelable, so back does not close it; it closes only through its OK or
		// cancel button.
		case 9:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.logo);
			builder.setCancelable(false);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.whether_bind_weibo);
			builder.setPositiveButton(this.getText(R.string.dialog_ok),
					new WeiboDismissDialogClickListener(this));
			builder.setNegativeButton(this.getText(R.string.dialog_cancel),
					new WeiboEnableFollowClickListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
		// That case is ignored so that destruction can continue.
		try {
			this.unregisterReceiver(updateReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	private WebViewClient webViewClient = new WeiboWebViewClient(this);
	private WebChromeClient webChromeClient = new WeiboWebChromeClient(this);
}
