/*
 * A SeekBar subclass with no extra behaviour, whose constructors mirror the platform ones so it
 * can be built in code or inflated from XML.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BaseCommentSeekBar extends SeekBar {
    public BaseCommentSeekBar(Context context) {
        super(context);
    }

    public BaseCommentSeekBar(Context context, AttributeSet attrs) {
        // Uses the platform seekBarStyle attribute as the default style, so XML-inflated instances
        // keep the standard seek bar look.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BaseCommentSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
