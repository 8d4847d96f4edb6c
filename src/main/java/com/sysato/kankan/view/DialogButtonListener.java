/*
 * Keeps one dialog, its listener and a fixed button value, so that a plain view click reaches the
 * listener as a click on that dialog button.
 */
package com.sysato.kankan.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * Hands a click on a dialog's button to a DialogInterface.OnClickListener with the button's
 * BUTTON_* value.
 */
final class DialogButtonListener implements View.OnClickListener {
	DialogButtonListener(DialogInterface dialog, DialogInterface.OnClickListener listener,
			int which) {
		this.dialog = dialog;
		this.listener = listener;
		this.which = which;
	}

	@Override
	public void onClick(View v) {
		listener.onClick(dialog, which);
	}

	final DialogInterface dialog;
	final DialogInterface.OnClickListener listener;
	final int which;
}
