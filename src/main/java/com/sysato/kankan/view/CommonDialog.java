/*
 * Adds layout presets to ConfirmDialog: both presets show the two-button bar and differ only in
 * its orientation.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ConfirmDialog of the dock screens: the default layout has the buttons side by side, the
 * notice layout stacks them (its buttons carry longer texts).
 */
public class CommonDialog extends ConfirmDialog {
	public CommonDialog(Context context) {
		super(context);
	}

	public final void setDefaultLayout() {
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		showButtons();
	}

	public final void setNoticeLayout() {
		buttonBar.setOrientation(LinearLayout.VERTICAL);
		showButtons();
	}

	/** A single confirm button with the given listener. */
	public final void setConfirmButton(View.OnClickListener listener) {
		// Hides the two-button bar; calling a layout preset afterwards shows the bar again and
		// hides this button.
		setSingleButtonListener(listener);
	}
}
