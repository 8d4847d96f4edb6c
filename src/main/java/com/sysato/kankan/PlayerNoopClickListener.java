/*
 * Click listener whose onClick does nothing. The activity it holds is never read.
 */
package com.sysato.kankan;

import android.view.View;

final class PlayerNoopClickListener implements View.OnClickListener {
	PlayerNoopClickListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(final View v) {
	}
}
