/*
 * Shows and hides the soft keyboard through the system InputMethodManager. Hiding needs a window
 * token, so the activity variants find a view to take it from; showing targets the focused view or
 * a given EditText.
 */
package com.talnono.znm.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏。
 */
public class InputMethodUtil {

    private InputMethodUtil() {
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** 收起当前焦点所在窗口的键盘 */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window's token, so the keyboard
        // can be closed anyway.
        if (focus == null) focus = activity.getWindow().getDecorView();
        hideKeyboard(activity, focus);
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) return;
        InputMethodManager imm = manager(activity);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 对当前焦点弹出键盘 */
    public static void showKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = manager(activity);
        if (imm == null) return;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Without a focused view, showSoftInput has no target, so the keyboard is toggled on
            // with a forced show request instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /** 让 editText 取得焦点并弹出键盘 */
    public static void showKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) return;
        // A view that is not focusable ignores requestFocus, so focusability is set first; the
        // keyboard is then requested for this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = manager(activity);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
