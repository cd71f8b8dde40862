/*
 * Shows, hides or toggles the soft keyboard through the system InputMethodManager, skipping the
 * call when the service is unavailable.
 */
package com.evbezo.callphone.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private KeyboardUtils() {
    }

    /**
     * 唤起软键盘
     */
    public static void openKeyboard(EditText editText) {
        // Uses the EditText's own context, so no separate Context is needed; the view normally has
        // to be focused for the keyboard to appear.
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The EditText only supplies the window token; a view that is not attached has no
            // token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 开关软键盘
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With HIDE_NOT_ALWAYS, a keyboard that was opened with SHOW_FORCED is not hidden by
            // this toggle.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
