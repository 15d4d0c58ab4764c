/*
 * A text span that draws with a given Typeface and can simulate bold or italic on the paint. Both
 * update methods apply the same changes, so the measured text width matches what is drawn.
 */
package com.talnono.znm.baseclass;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private int mStyle;
    private final Typeface mTypeface;

    public CustomTypefaceSpan(Typeface type, int style) {
        // The family string has no effect here, because both update methods set the typeface on
        // the paint themselves.
        super("");
        mTypeface = type;
        mStyle = style;
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf, int style) {
        if (style == Typeface.BOLD) {
            paint.setFakeBoldText(true);
        } else if (style == Typeface.ITALIC) {
            // A -0.25 horizontal skew slants the glyphs to imitate italic. A style of BOLD_ITALIC
            // (3) matches neither branch, so it gets only the plain typeface.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds,mTypeface,mStyle);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint,mTypeface,mStyle);
    }
}
