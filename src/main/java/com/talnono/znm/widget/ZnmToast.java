/*
 * Builds a toast that uses a custom layout inflated from view_toast_layout in place of the system
 * default view.
 */
package com.talnono.znm.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.talnono.app.R;

public class ZnmToast extends Toast {

    public ZnmToast(Context context) {
        super(context);
    }

    public static ZnmToast makeText(Context context, CharSequence text, int duration) {
        ZnmToast znmToast = new ZnmToast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.view_toast_layout, null);
        znmToast.setView(v);
        // setView must come first, because setText writes into the view's message TextView and
        // Toast throws if the view lacks one.
        znmToast.setText(text);
        znmToast.setDuration(duration);
        return znmToast;
    }
}
