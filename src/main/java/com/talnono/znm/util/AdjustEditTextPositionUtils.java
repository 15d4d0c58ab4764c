/*
 * Watches the window's global layout passes to tell whether the soft keyboard covers the lower
 * part of the screen. It then either shifts a view up by a fixed amount or scrolls a container
 * until a focused input is visible. Each call adds a new listener to the root view's tree
 * observer.
 */
package com.talnono.znm.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 软键盘弹出时让输入框留在键盘上方。
 */
public class AdjustEditTextPositionUtils {

    private AdjustEditTextPositionUtils() {
    }

    /** 键盘弹出时把 view 上移 offset 像素，收起时移回 */
    public static void adjustPosition(final View view, final int offset) {
        if (view == null) return;
        final View root = view.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every layout pass, so the translation returns to 0 when the
                // keyboard hides.
                view.setTranslationY(isKeyboardShown(root) ? -offset : 0);
            }
        });
    }

    /** 键盘弹出时让滚动视图滚到 editView 完全可见 */
    public static void adjustPosition(final View scrollView, final View editView) {
        if (scrollView == null || editView == null) return;
        final View root = scrollView.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isKeyboardShown(root) || !editView.hasFocus()) return;
                Rect rect = new Rect();
                editView.getDrawingRect(rect);
                if (scrollView instanceof ScrollView) {
                    ((ScrollView) scrollView).offsetDescendantRectToMyCoords(editView, rect);
                    // The rect is now in the scroll view's content coordinates, which is why the
                    // visible bottom adds getScrollY. For example, scrollY 300 and height 1000
                    // give 1300, and a rect bottom of 1450 scrolls by 150.
                    int visibleBottom = scrollView.getScrollY() + scrollView.getHeight();
                    if (rect.bottom > visibleBottom) {
                        ((ScrollView) scrollView).smoothScrollBy(0, rect.bottom - visibleBottom);
                    }
                } else {
                    // For other containers the request travels up through the parents, letting
                    // them bring the rect into view.
                    editView.requestRectangleOnScreen(rect);
                }
            }
        });
    }

    private static boolean isKeyboardShown(View root) {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        // The keyboard counts as shown when more than a quarter of the root's height lies below
        // the visible frame; for example, height 2000 and visible bottom 1200 hide 800, which is
        // more than 500.
        return height > 0 && height - visible.bottom > height / 4;
    }
}
