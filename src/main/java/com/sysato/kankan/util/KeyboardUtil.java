/*
 * Puts focus on an EditText and asks the input method to show the soft keyboard for it.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtil {

    /** Focuses the field and opens the soft keyboard on it. */
    public static void showKeyboard(EditText editText) {
        // The field must hold focus before showSoftInput is asked.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
