package com.talnono.designer_app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds text on a screen the way a user sees it. */
public final class DesignerScreens {

    private DesignerScreens() {
    }

    /** The first shown TextView whose text contains the given text, or null. */
    public static TextView find(View view, String text) {
        // A hidden view hides its whole subtree, and a null view gives null.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is a substring test, so an empty text matches the first shown TextView.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, depth-first, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the toast shown last (the app reuses one toast and sets its view's text). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The cast assumes the toast's view is a TextView. This gives null when no toast was
        // shown.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }
}
