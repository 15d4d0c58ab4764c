package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Small grid above the pattern view showing the first drawing while the user repeats it; it takes
 * no touches.
 */
public class LockIndicator extends LockPatternView {

    public LockIndicator(Context context) {
        this(context, null);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dropping every touch means this grid only shows patterns given through setPattern and
        // never starts one.
        return false;
    }
}
