/*
 * Asks the cover flow view to draw a new GL frame each time the observed adapter reports changed
 * data.
 */
package com.sysato.kankan.view;

import android.database.DataSetObserver;

/**
 * Redraws the cover flow when its adapter's data changes.
 */
final class CoverFlowDataObserver extends DataSetObserver {
	final CoverFlowOpenGL view;

	CoverFlowDataObserver(CoverFlowOpenGL view) {
		this.view = view;
	}

	@Override
	public final void onChanged() {
		view.requestRender();
	}
}
