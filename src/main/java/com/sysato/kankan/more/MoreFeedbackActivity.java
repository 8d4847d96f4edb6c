package com.sysato.kankan.more;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.BaseActivity;
import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.kankan.service.types.FeedbackList.FeedbackInfo;
import com.sysato.kankan.util.BackgroundRunner;
import com.sysato.kankan.util.FeedbackPostTask;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.yingshi.R;

/**
 * Shows the feedback history and a form. The form, with the checked type's view id and the
 * new-feedback mode, survives configuration changes in a FeedbackForm.
 */
public class MoreFeedbackActivity extends BaseActivity {
	private static final String TAG = MoreFeedbackActivity.class
			.getCanonicalName();
	private LinearLayout messageContainer;
	Button submitButton;
	FeedbackForm feedbackState;
	EditText adviseEdit;
	EditText emailEdit;
	EditText qqEdit;
	/**
	 * Static, so it outlives this activity; onResume fetches only while it is still null.
	 */
	static FeedbackList feedbackList;
	CompoundButton checkedType = null;
	private Button returnButton;
	BroadcastReceiver receiver = new FeedbackReceiver(this);
	Handler handler = new FeedbackHandler(this);
	private View.OnClickListener submitListener = new FeedbackSubmitListener(
			this);
	private View.OnClickListener newFeedbackListener = new NewFeedbackListener(
			this);
	private View feedbackContent;
	private View newFeedbackView;
	private CompoundButton.OnCheckedChangeListener typeCheckListener = new FeedbackCheckListener(
			this);

	/**
	 * true shows newFeedbackView and hides feedbackContent; false does the reverse.
	 */
	static void setNewFeedbackMode(MoreFeedbackActivity activity,
			boolean newFeedback) {
		activity.applyNewFeedbackMode(newFeedback);
	}

	private void applyNewFeedbackMode(boolean newFeedback) {
		if (newFeedback) {
			feedbackContent.setVisibility(View.GONE);
			newFeedbackView.setVisibility(View.VISIBLE);
		} else {
			feedbackContent.setVisibility(View.VISIBLE);
			newFeedbackView.setVisibility(View.GONE);
		}
	}

	final void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	final void refreshMessages() {
		// Rebuilds from scratch on every call. A null list or null feedbacks leaves the container
		// empty.
		messageContainer.removeAllViews();
		if (feedbackList != null) {
			FeedbackInfo[] list = feedbackList.feedbacks;
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					FeedbackInfo item = list[i];
					View messageItem = null;
					// Staff replies use the right-hand layout and others the left-hand one.
					if (item.isReply) {
						// Inflated against the container for its layout params, but attached
						// explicitly below.
						messageItem = LayoutInflater.from(this).inflate(
								R.layout.feedback_right_item, messageContainer,
								false);
					} else {
						messageItem = LayoutInflater.from(this).inflate(
								R.layout.feedback_left_item, messageContainer,
								false);
					}
					TextView label = (TextView) messageItem
							.findViewById(R.id.feedback_time);
					label.setText(item.createdAt);
					label = (TextView) messageItem
							.findViewById(R.id.feedback_content);
					label.setAutoLinkMask(Linkify.WEB_URLS);
					label.setText(item.message);
					messageContainer.addView(messageItem);
				}
			}
		}
	}

	final void loadFeedbackList() {
		// Does nothing unless AppSettings.isNetworkConnected is set.
		if (AppSettings.isNetworkConnected) {
			TaskFactory.createRefreshTask(this);
		}
	}

	/**
	 * Reads the form and submits it. Type codes: 1 issue, 2 advice,
	 * 3 content request, 4 rookie consultation, 100 anything else.
	 */
	static void submitFeedback(MoreFeedbackActivity activity) {
		if (activity.adviseEdit.getText() != null) {
			activity.feedbackState.advice = activity.adviseEdit.getText()
					.toString();
		} else {
			activity.feedbackState.advice = null;
		}

		// Empty advice text blocks submission with a toast; empty email or qqEdit text is sent as
		// null.
		if (activity.feedbackState.advice != null
				&& activity.feedbackState.advice.length() > 0) {
			if (activity.emailEdit.getText() != null) {
				activity.feedbackState.email = activity.emailEdit.getText()
						.toString();
				if (activity.feedbackState.email.length() <= 0) {
					activity.feedbackState.email = null;
				}
			} else {
				activity.feedbackState.email = null;
			}

			if (activity.qqEdit.getText() != null) {
				activity.feedbackState.qq = activity.qqEdit.getText()
						.toString();
				if (activity.feedbackState.qq.length() <= 0) {
					activity.feedbackState.qq = null;
				}
			} else {
				activity.feedbackState.qq = null;
			}

			// Both type_other and no selection map to 100.
			int type = 100;
			if (activity.checkedType != null) {
				switch (activity.checkedType.getId()) {
				case R.id.type_issue_feedback:
					type = 1;
					break;
				case R.id.type_improve_advise:
					type = 2;
					break;
				case R.id.type_content_requirement:
					type = 3;
					break;
				case R.id.type_rookie_consultation:
					type = 4;
					break;
				default:
					break;
				}
			}

			// When this is unset nothing is sent, and the read values stay in feedbackState.
			if (AppSettings.isNetworkConnected) {
				BackgroundRunner.submit(new FeedbackPostTask(activity, type,
						activity.feedbackState.advice,
						activity.feedbackState.email,
						activity.feedbackState.qq));
				// Disabled so repeated taps cannot submit the same form again.
				activity.submitButton.setEnabled(false);
			} else {
				Toast.makeText(activity, R.string.no_network,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, R.string.no_feedback, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankan.intent.action.update_feedback");
		filter.addAction("com.sysato.kankan.intent.action.get_feedback_finish");
		// Registered for the activity's whole life; onDestroy unregisters it.
		registerReceiver(receiver, filter);
		setContentView(R.layout.more_feedback);

		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new FeedbackBackListener(this));

		Button newFeedback = (Button) findViewById(R.id.new_feedback_btn);
		newFeedback.setOnClickListener(newFeedbackListener);
		feedbackContent = findViewById(R.id.more_feedback_content);
		newFeedbackView = findViewById(R.id.more_new_feedback);

		RadioButton typeView = (RadioButton) findViewById(R.id.type_content_requirement);
		typeView.setOnCheckedChangeListener(typeCheckListener);
		typeView = (RadioButton) findViewById(R.id.type_improve_advise);
		typeView.setOnCheckedChangeListener(typeCheckListener);
		typeView = (RadioButton) findViewById(R.id.type_issue_feedback);
		typeView.setOnCheckedChangeListener(typeCheckListener);
		typeView = (RadioButton) findViewById(R.id.type_rookie_consultation);
		typeView.setOnCheckedChangeListener(typeCheckListener);
		typeView = (RadioButton) findViewById(R.id.type_other);
		typeView.setOnCheckedChangeListener(typeCheckListener);

		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(submitListener);

		adviseEdit = (EditText) findViewById(R.id.feedback_advise_content);
		emailEdit = (EditText) findViewById(R.id.feedback_email_content);
		qqEdit = (EditText) findViewById(R.id.feedback_qq_content);
		qqEdit.setOnEditorActionListener(new FeedbackEditorActionListener(this));
		messageContainer = (LinearLayout) findViewById(R.id.feedback_container);
		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(submitListener);
		// Non-null only when recreated after a configuration change.
		feedbackState = (FeedbackForm) getLastNonConfigurationInstance();
		if (feedbackState != null) {
			if (feedbackState.newFeedbackMode) {
				applyNewFeedbackMode(true);
			}
			// checkedTypeId is -1 when nothing was checked, so no radio button is restored.
			if (feedbackState.checkedTypeId > 0) {
				checkedType = (CompoundButton) findViewById(feedbackState.checkedTypeId);
				checkedType.setChecked(true);
			}
			if (feedbackState.advice != null) {
				adviseEdit.setText(feedbackState.advice);
			}
			if (feedbackState.email != null) {
				emailEdit.setText(feedbackState.email);
			}
			if (feedbackState.qq != null) {
				qqEdit.setText(feedbackState.qq);
			}
		} else {
			// On a fresh start the type defaults to issue feedback, and messages are shown before
			// onResume refreshes them again.
			feedbackState = new FeedbackForm();
			refreshMessages();
			feedbackState.checkedTypeId = R.id.type_issue_feedback;
			checkedType = (CompoundButton) findViewById(R.id.type_issue_feedback);
			checkedType.setChecked(true);
		}
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when not registered; it is ignored so
		// super.onDestroy still runs.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshMessages();
		// The cached list shows immediately; a fetch happens only when nothing is cached.
		if (feedbackList == null) {
			loadFeedbackList();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Snapshots the form for the next instance. Unlike submitFeedback, empty strings are kept
		// as "" rather than null.
		if (checkedType == null) {
			feedbackState.checkedTypeId = -1;
		} else {
			feedbackState.checkedTypeId = checkedType.getId();
		}

		if (adviseEdit.getText() != null) {
			feedbackState.advice = adviseEdit.getText().toString();
		} else {
			feedbackState.advice = null;
		}

		if (emailEdit.getText() != null) {
			feedbackState.email = emailEdit.getText().toString();
		} else {
			feedbackState.email = null;
		}

		if (qqEdit.getText() != null) {
			feedbackState.qq = qqEdit.getText().toString();
		} else {
			feedbackState.qq = null;
		}
		return feedbackState;
	}
}
