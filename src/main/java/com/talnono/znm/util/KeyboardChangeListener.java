/*
 * Registers itself as a global-layout listener on the activity's decor view as soon as it is
 * constructed, and after each layout pass reports keyboard show or hide changes to an optional
 * callback. It remembers the last reported state so that only changes are delivered. destroy() has
 * to be called to unregister.
 */
package com.talnono.znm.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：比较窗口可见区域与根视图高度，差值超过屏幕高度的 1/4 视为键盘弹出。
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** 键盘弹出或收起；keyboardHeight 为键盘高度（收起时为 0） */
    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private KeyBoardListener keyBoardListener;
    private boolean showing;
    /**
     * Starts at -1, a height never computed, so the first layout pass always reports the initial
     * state, even when the keyboard is hidden.
     */
    private int lastHeight = -1;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.getWindow().getDecorView();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.keyBoardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = contentView.getRootView().getHeight();
        if (rootHeight <= 0) return;
        int keyboardHeight = rootHeight - visible.bottom;
        // With a 2000-pixel root, a visible bottom of 1200 gives 800, above the 500 threshold, so
        // the keyboard counts as shown; a 120-pixel navigation bar alone stays below the threshold
        // and is reported as 0.
        boolean isShow = keyboardHeight > rootHeight / 4;
        if (!isShow) keyboardHeight = 0;
        if (isShow == showing && keyboardHeight == lastHeight) return;
        showing = isShow;
        lastHeight = keyboardHeight;
        if (keyBoardListener != null) keyBoardListener.onKeyboardChange(isShow, keyboardHeight);
    }

    /** 停止监听 */
    public void destroy() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        keyBoardListener = null;
    }
}
