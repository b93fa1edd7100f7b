package com.zego.videoconference.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft-keyboard helper: hides the keyboard of an edit text.
 */
public final class KeyBoardUtil {

    private KeyBoardUtil() {
    }

    /** Hides the soft keyboard shown for editText. */
    public static void closeKeyboard(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
