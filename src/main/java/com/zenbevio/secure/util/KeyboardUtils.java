package com.zenbevio.secure.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Moves focus and shows the soft keyboard.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Gives the view focus and opens the keyboard for it. */
    public static void requestFocus(View view) {
        if (view == null) {
            return;
        }
        // The view must also be focusable in touch mode, or requestFocus fails on a touch screen
        // and the keyboard has no target.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        showSoftInput(view);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
