/*
 * Keeps the search box's clear button visible only while the box holds text, checking the
 * activity's searchText widget on each change; the before and after callbacks do nothing.
 */
package com.sysato.kankan;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final SquareActivity activity;

	SearchTextWatcher(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (TextUtils.isEmpty(activity.searchText.getText())) {
			activity.clearSearchButton.setVisibility(View.GONE);
		} else {
			activity.clearSearchButton.setVisibility(View.VISIBLE);
		}
	}
}
