package com.sysato.kankan.more;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.BaseActivity;
import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.yingshi.R;

import java.util.HashMap;

/**
 * @brief 推荐界面
 * 
 */
public class MoreRecommendActivity extends BaseActivity {
	/**
	 * Handler messages: 0 means an icon finished caching, 2 means a list loaded, 3 means loading
	 * failed.
	 */
	private static final String TAG = MoreRecommendActivity.class.getCanonicalName();
	/** recommendation list */
	static RecommendationList recommendations;

	/** title bar return button */
	private Button returnButton = null;
	/** content view */
	private LinearLayout contentLayout;
	/** record the pending loaded icons */
	private HashMap pendingIcons = new HashMap();

	/** inflater, for inflate the recommendation list item */
	private LayoutInflater inflater;

	/** receiver for the cache icon finish action and get recommendation finish action */
	private BroadcastReceiver cacheReceiver = new RecommendationReceiver(this);

	/** item click listener */
	private View.OnClickListener itemClickListener = new RecommendationClickListener(this);

	/** close the activity with close animation */
	final void closeActivity() {
		this.finish();
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both actions are turned into eventHelper messages by RecommendationReceiver and handled
		// in handleMessage below.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
		filter.addAction("com.sysato.kankan.intent.action.get_recommendation_finish");
		registerReceiver(cacheReceiver, filter);

		inflater = LayoutInflater.from(this);
		setContentView(R.layout.more_recommendation);
		contentLayout = (LinearLayout) this.findViewById(R.id.more_recommendation_content);

		returnButton = (Button) this.findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new RecommendBackListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so a second unregister is ignored.
		try {
			unregisterReceiver(cacheReceiver);
		} catch (IllegalArgumentException e) {
			// pass
		}
	}

	/** key down */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen; auto-repeats from a held key fall through
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// back
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** on Resume */
	@Override
	public void onResume() {
		super.onResume();

		// The list is static, so one loaded on an earlier visit is shown again at once.
		populateRecommendations();

		// no recommendations loaded yet
		if (recommendations == null && AppSettings.isNetworkConnected) {
			// A new load starts only when no list is held at all; an empty list loaded earlier is
			// not requested again.
			TaskFactory.createLogoutTask(MoreRecommendActivity.this);
		}
	}

	/** populate the recommendations */
	private void populateRecommendations() {
		// A null or empty list leaves the current views untouched.
		if (recommendations == null || recommendations.isEmpty()) {
			return;
		}

		// clear and reset
		contentLayout.removeAllViews();

		// populate recommendation item views
		ImageView icon;
		RecommendationList.RecommendationInfo[] applications = recommendations.applications;

		for (int i = 0; i < applications.length; i++) {
			RecommendationList.RecommendationInfo info = applications[i];

			View view = inflater.inflate(R.layout.recommendation_list_item, contentLayout, false);
			// icon

			icon = (ImageView) view.findViewById(R.id.app_icon);
			Bitmap bmp = ImageCache.loadBitmap(this, info.image, true);
			// The ImageView is kept under its icon name until a cache_image_finish broadcast names
			// it. Two items with the same icon name share one entry, so only the later view gets
			// updated.
			if (bmp == null) {
				pendingIcons.put(info.image, icon); // pic_name, icon
				icon.setImageResource(android.R.drawable.sym_def_app_icon);
			} else {
				icon.setImageBitmap(bmp);
			}

			// title name
			((TextView) view.findViewById(R.id.app_name)).setText(info.name);
			// description
			((TextView) view.findViewById(R.id.app_description)).setText(info.description);

			// layer and listener
			LinearLayout layer = (LinearLayout) view.findViewById(R.id.recommend_layer);
			// The view id is the array index. RecommendationClickListener reads it back to index
			// recommendations.applications.
			layer.setId(i);
			layer.setOnClickListener(itemClickListener);

			contentLayout.addView(view);
		}
	}

	/** handle messages posted by the receiver */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Falls through on purpose: on success the list is stored and then redrawn; on failure it
		// is redrawn from whatever list is already held.
		case 2:
			recommendations = (RecommendationList) msg.obj;
		case 3:
			populateRecommendations();
			break;
		case 0:
			// The entry stays pending while the bitmap is still unreadable, so a later broadcast
			// for the same key can try again.
			String key = (String) msg.obj;
			if (key != null && pendingIcons.containsKey(key)) {
				ImageView icon = (ImageView) pendingIcons.get(key);
				Bitmap bmp = ImageCache.loadBitmap(this, key, false);
				if (bmp != null) {
					icon.setImageBitmap(bmp);
					pendingIcons.remove(key);
				}
			}
			break;
		default:
			break;
		}
	}
}
