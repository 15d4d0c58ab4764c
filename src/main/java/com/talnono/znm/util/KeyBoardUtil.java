/*
 * Shows or hides the soft keyboard for a view and sets an Activity window's soft-input mode,
 * skipping the work when the context, input manager or window is null.
 */
package com.talnono.znm.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘工具类
 */
public class KeyBoardUtil {

    public static void isShowKeyboard(final View v, final boolean isShow) {
        // Posting defers the call until the view's message queue runs it, which lets it work right
        // after the view is created or focused.
        v.post(new Runnable() {
            @Override
            public void run() {
                if (v.getContext() != null) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (isShow) {
                            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
                            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                        } else {
                            // Hiding uses the application window token, so it closes the keyboard
                            // for that window whichever view holds focus.
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * sadjustResize is passed straight to Window.setSoftInputMode, so it takes any soft-input mode
     * flags, not only adjust-resize.
     */
    public static void setSoftInputMode(Activity activity, int sadjustResize) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(sadjustResize);
        }
    }
}
