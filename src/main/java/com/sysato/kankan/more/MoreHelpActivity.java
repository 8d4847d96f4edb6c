/*
 * Builds a help page of question and answer pairs from two string-array resources, inflating one
 * item per question. The page closes with a slide animation from the return button or the back
 * key.
 */
package com.sysato.kankan.more;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.kankan.BaseActivity;
import com.sysato.yingshi.R;

public class MoreHelpActivity extends BaseActivity {
	private static final String TAG = MoreHelpActivity.class
			.getCanonicalName();
	private Button returnButton;
	private LinearLayout helpContainer;
	private String[] questions = null;
	private String[] answers = null;

	final void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources rs = getResources();
		questions = rs.getStringArray(R.array.help_question);
		answers = rs.getStringArray(R.array.help_answer);
		setContentView(R.layout.more_help);
		helpContainer = (LinearLayout) findViewById(R.id.more_help_content);
		// Items are added only when both arrays are non-empty and there are no more questions than
		// answers. Question i pairs with answer i, so extra answers are ignored: 5 questions and 6
		// answers give 5 items.
		if (questions != null && questions.length > 0) {
			if (answers != null && answers.length > 0) {
				if (questions.length <= answers.length) {
					int i = 0;
					for (; i < questions.length; i++) {
						// The item is inflated with no parent, so the layout parameters on the
						// item's XML root are not applied.
						LinearLayout newItem = (LinearLayout) LayoutInflater
								.from(this).inflate(R.layout.help_item, null,
										false);
						TextView tv = (TextView) newItem
								.findViewById(R.id.help_question);
						tv.setText(questions[i]);
						tv = (TextView) newItem.findViewById(R.id.help_answer);
						tv.setText(answers[i]);
						helpContainer.addView(newItem);
					}
					// The container is made visible only on the path where items were added.
					helpContainer.setVisibility(View.VISIBLE);
					helpContainer.invalidate();
				}
			}
		}
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new HelpBackListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press closes the screen; repeated events from a held
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
