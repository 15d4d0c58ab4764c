// Stand-in for the Android-PullToRefresh library's internal ViewCompat helper.
package com.handmark.pulltorefresh.library.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {

    private ViewCompat() {
    }

    /**
     * Needs API 16; the library falls back below it.
     */
    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
