package com.zenbevio.secure.layout;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Root of an input page that tells when the soft keyboard opens or closes, judged by the change
 * of its height.
 */
public class CardInputLayout extends LinearLayout {

    /** Nothing measured yet. */
    public static final int STEP_INIT = 1;
    /** The keyboard opened. */
    public static final int STEP_KEYBOARD_SHOWN = 2;
    /** The keyboard closed: typing has ended. */
    public static final int STEP_KEYBOARD_HIDDEN = 3;

    public interface OnStepChangeListener {
        void onStepChange(int step);
    }

    private OnStepChangeListener listener;
    private boolean keyboardShown = false;

    public CardInputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnkbdStateListener(OnStepChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a listener no state is kept, so keyboardShown stays false until one is set.
        if (listener == null) {
            return;
        }
        // An old height of 0 means this is the first layout pass.
        if (oldh == 0) {
            listener.onStepChange(STEP_INIT);
        } else if (h < oldh * 4 / 5) {
            keyboardShown = true;
            listener.onStepChange(STEP_KEYBOARD_SHOWN);
        } else if (keyboardShown && h > oldh) {
            keyboardShown = false;
            listener.onStepChange(STEP_KEYBOARD_HIDDEN);
        }
    }
}
