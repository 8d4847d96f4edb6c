/*
 * Builds a custom dialog from one layout whose setters reveal the part they fill. Title, message,
 * edit field and list each appear when given content. The buttons come either as a two-button bar
 * or as a single button, and showButtons and showSingleButton switch between the two. Many public
 * methods are aliases, so several names reach the same behaviour.
 */
package com.sysato.kankan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.yingshi.R;

/**
 * Dialog in the app's style: a title bar with a close button, a message, an edit field, a list,
 * and either two buttons or a single one. Each part stays hidden until it is set or shown.
 */
public class ConfirmDialog extends Dialog {
	/**
	 * Each part is looked up once here and kept in a field; a missing id leaves that field null.
	 */
	public ConfirmDialog(Context context) {
		super(context, R.style.KanKanDialog);
		this.context = context;
		setContentView(R.layout.confirm_dialog);
		titleBar = findViewById(R.id.dialog_title_bar);
		titleView = (TextView) findViewById(R.id.dialog_title);
		closeButton = findViewById(R.id.dialog_close);
		messageView = (TextView) findViewById(R.id.dialog_message);
		input = (EditText) findViewById(R.id.dialog_input);
		// input and editText are two public names for one view; reassigning one leaves the other
		// on the old view.
		editText = input;
		listView = (ListView) findViewById(R.id.dialog_list);
		buttonBar = (LinearLayout) findViewById(R.id.dialog_buttons);
		positiveButton = (Button) findViewById(R.id.dialog_positive);
		negativeButton = (Button) findViewById(R.id.dialog_negative);
		singleButton = (Button) findViewById(R.id.dialog_single);
	}

	/** Shows the two-button bar. */
	public final void showButtons() {
		buttonBar.setVisibility(View.VISIBLE);
		// Hiding the single button here keeps at most one button style shown.
		singleButton.setVisibility(View.GONE);
	}

	/**
	 * init, initLayout and useConfirmButtons do only what showButtons does.
	 */
	public final void init() {
		showButtons();
	}

	public final void initLayout() {
		showButtons();
	}

	public final void useConfirmButtons() {
		showButtons();
	}

	/** Shows the single button in place of the two. */
	public final void showSingleButton() {
		buttonBar.setVisibility(View.GONE);
		singleButton.setVisibility(View.VISIBLE);
	}

	public final void setSingleButton() {
		showSingleButton();
	}

	public final void showTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * showTitle and showEditor are aliases of showTitleBar and showEditText.
	 */
	public final void showTitle() {
		showTitleBar();
	}

	public final void showEditText() {
		input.setVisibility(View.VISIBLE);
	}

	public final void showEditor() {
		showEditText();
	}

	@Override
	public void setTitle(int titleId) {
		// Resolves the resource and goes through the CharSequence overload, so both forms fill the
		// custom title view.
		setTitle(context.getText(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// Setting a title also reveals the bar, so no separate showTitleBar call is needed.
		showTitleBar();
	}

	public final void setMessage(int messageId) {
		setMessage(context.getText(messageId));
	}

	public final void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	public final void setEditHint(String hint) {
		input.setHint(hint);
		showEditText();
	}

	public final String getInputText() {
		// Returns what is typed even while the field is hidden; an empty field gives "".
		return input.getText().toString();
	}

	public final void setPositiveButton(int textId, View.OnClickListener listener) {
		setButton(positiveButton, textId, listener);
	}

	public final void setNegativeButton(int textId, View.OnClickListener listener) {
		setButton(negativeButton, textId, listener);
	}

	/**
	 * These overloads wrap the DialogInterface listener together with this dialog and the matching
	 * button constant.
	 */
	public final void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(positiveButton, textId, new DialogButtonListener(this, listener, BUTTON_POSITIVE));
	}

	public final void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(negativeButton, textId, new DialogButtonListener(this, listener, BUTTON_NEGATIVE));
	}

	private void setButton(Button button, int textId, View.OnClickListener listener) {
		button.setText(textId);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
		// If showSingleButton ran first, the bar stays hidden: setSingleButtonListener followed by
		// setPositiveButton leaves only the single button shown until showButtons is called.
		if (singleButton.getVisibility() != View.VISIBLE) {
			buttonBar.setVisibility(View.VISIBLE);
		}
	}

	/** Listener of the single (confirm) button, which is shown. */
	public final void setSingleButtonListener(View.OnClickListener listener) {
		singleButton.setOnClickListener(listener);
		showSingleButton();
	}

	public final void setOnConfirmListener(View.OnClickListener listener) {
		setSingleButtonListener(listener);
	}

	/** Shows the title bar's close button, which hands the dialog to the listener. */
	public final void setCloseListener(DialogInterface.OnClickListener listener) {
		// The close tap is wrapped with BUTTON_NEUTRAL, the constant that sets it apart from the
		// two buttons.
		closeButton.setOnClickListener(new DialogButtonListener(this, listener, BUTTON_NEUTRAL));
		closeButton.setVisibility(View.VISIBLE);
		// The close button sits in the title bar, so the bar is revealed with it.
		showTitleBar();
	}

	/** Rows of the string array; each row is tagged with its index as an Integer. */
	public final void setItems(int itemsId, View.OnClickListener listener) {
		// The adapter receives the dialog, the array resource and the listener; the list only
		// appears once an adapter is set.
		listView.setAdapter(new ListItemAdapter(this, itemsId, listener));
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Alias of setItems, as setChoiceItems is of setSingleChoiceItems.
	 */
	public final void setListItems(int itemsId, View.OnClickListener listener) {
		setItems(itemsId, listener);
	}

	/** Rows of the string array with a radio button; the checked row is the given one. */
	public final void setSingleChoiceItems(int itemsId, int checkedItem,
			View.OnClickListener listener) {
		listView.setAdapter(new SingleChoiceAdapter(this, itemsId, checkedItem, listener));
		listView.setVisibility(View.VISIBLE);
	}

	public final void setChoiceItems(int itemsId, int checkedItem,
			View.OnClickListener listener) {
		setSingleChoiceItems(itemsId, checkedItem, listener);
	}

	/**
	 * The fields are package-visible, so CommonDialog reads buttonBar directly.
	 */
	final Context context;
	public EditText input;
	public EditText editText;
	final View titleBar;
	final TextView titleView;
	final View closeButton;
	final TextView messageView;
	final ListView listView;
	final LinearLayout buttonBar;
	final Button positiveButton;
	final Button negativeButton;
	final Button singleButton;
}
