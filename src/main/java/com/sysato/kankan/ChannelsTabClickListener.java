/*
 * Handles the category tabs and sort-order buttons of the channel screen. A category tab moves the
 * selected state to its button, clears the filter popup and filters, then reloads filter items and
 * the video list. A sort button records the choice and reloads the list. Either way, the current
 * category and order are saved as the last toplist settings, even for clicks that change nothing.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataStore;
import com.sysato.yingshi.R;

final class ChannelsTabClickListener implements View.OnClickListener {

	final ChannelsActivity activity;

	ChannelsTabClickListener(ChannelsActivity channelsActivity) {
		activity = channelsActivity;
	}

	@Override
	public final void onClick(View view) {

		switch (view.getId()) {
		case R.id.movie:
			// Clicking the tab already selected does nothing, so the list is not reloaded. Indices
			// 0 to 4 follow movie, tv, cartoon, variety and sport, and index categoryButtons
			// directly.
			if (this.activity.categoryIndex != 0) {
				this.activity.categoryButtons[this.activity.categoryIndex]
						.setSelected(false);
				this.activity.categoryButtons[0].setSelected(true);
				this.activity.categoryIndex = 0;
				ChannelsActivity.clearFilterPopup(this.activity);
				ChannelsActivity.resetFilters();
				this.activity.loadFilterItems();
				this.activity.reloadVideoList();
			}

			break;
		case R.id.tv:
			if (this.activity.categoryIndex != 1) {
				this.activity.categoryButtons[this.activity.categoryIndex]
						.setSelected(false);
				this.activity.categoryButtons[1].setSelected(true);
				this.activity.categoryIndex = 1;
				ChannelsActivity.clearFilterPopup(this.activity);
				ChannelsActivity.resetFilters();
				this.activity.loadFilterItems();
				this.activity.reloadVideoList();
			}

			break;
		case R.id.cartoon:
			if (this.activity.categoryIndex != 2) {
				this.activity.categoryButtons[this.activity.categoryIndex]
						.setSelected(false);
				this.activity.categoryButtons[2].setSelected(true);
				this.activity.categoryIndex = 2;
				ChannelsActivity.clearFilterPopup(this.activity);
				ChannelsActivity.resetFilters();
				this.activity.loadFilterItems();
				this.activity.reloadVideoList();
			}

			break;
		case R.id.variety:
			if (this.activity.categoryIndex != 3) {
				this.activity.categoryButtons[this.activity.categoryIndex]
						.setSelected(false);
				this.activity.categoryButtons[3].setSelected(true);
				this.activity.categoryIndex = 3;
				ChannelsActivity.clearFilterPopup(this.activity);
				ChannelsActivity.resetFilters();
				this.activity.loadFilterItems();
				this.activity.reloadVideoList();
			}

			break;
		case R.id.sport:
			if (this.activity.categoryIndex != 4) {
				this.activity.categoryButtons[this.activity.categoryIndex]
						.setSelected(false);
				this.activity.categoryButtons[4].setSelected(true);
				this.activity.categoryIndex = 4;
				ChannelsActivity.clearFilterPopup(this.activity);
				ChannelsActivity.resetFilters();
				this.activity.loadFilterItems();
				this.activity.reloadVideoList();
			}

			break;
		case R.id.default_order: // 默认排序
			// orderIndex runs from -1 for the default order to 2 for recent additions, while
			// orderButtons starts at 0, so the old button is orderButtons[orderIndex + 1]; e.g.
			// leaving top rated (1) deselects orderButtons[2].
			if (this.activity.orderIndex != -1) {
				// Record kind 2 stores the category with a last value of 0, 0, 1 or 2 for default,
				// most played, top rated and recent, so default and most played log the same
				// value.
				UserDataStore.insertRecord(this.activity,
						2,
						this.activity.categoryIndex, 0L);
				this.activity.orderButtons[this.activity.orderIndex + 1]
						.setSelected(false);
				this.activity.orderButtons[0].setSelected(true);
				this.activity.orderIndex = -1;
				this.activity.reloadVideoList();
			}

			break;
		case R.id.top_play: // 最多播放
			if (this.activity.orderIndex != 0) {
				UserDataStore.insertRecord(this.activity,
						2,
						this.activity.categoryIndex, 0L);
				this.activity.orderButtons[this.activity.orderIndex + 1]
						.setSelected(false);
				this.activity.orderButtons[1].setSelected(true);
				this.activity.orderIndex = 0;
				this.activity.reloadVideoList();
			}

			break;
		case R.id.top_rate: // 评分最高
			if (this.activity.orderIndex != 1) {
				UserDataStore.insertRecord(this.activity,
						2,
						this.activity.categoryIndex, 1L);
				this.activity.orderButtons[this.activity.orderIndex + 1]
						.setSelected(false);
				this.activity.orderButtons[2].setSelected(true);
				this.activity.orderIndex = 1;
				this.activity.reloadVideoList();
			}

			break;
		case R.id.recent_add: // 最新加入
			if (this.activity.orderIndex != 2) {
				UserDataStore.insertRecord(this.activity,
						2,
						this.activity.categoryIndex, 2L);
				this.activity.orderButtons[this.activity.orderIndex + 1]
						.setSelected(false);
				this.activity.orderButtons[3].setSelected(true);
				this.activity.orderIndex = 2;
				this.activity.reloadVideoList();
			}

			break;
		default:
			break;
		}

		// Runs after every click, including ids not handled above, so the saved values always
		// mirror the activity's fields.
		AppSettings.setLastToplistCategory(activity,
				activity.categoryIndex);
		AppSettings.setLastToplistType(activity,
				activity.orderIndex);
	}
}
