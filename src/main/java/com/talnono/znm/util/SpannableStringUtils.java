/*
 * Builds styled text by attaching Android spans to ranges given as start and length. Every range
 * goes through span, which silently drops a missing style or an out-of-range range. styleOf maps a
 * numeric style type and value to a span object and is shared by the setText overloads and the
 * SpannableStyle builder; the typeface overloads add a CustomTypefaceSpan themselves. The
 * get*Spannable methods reuse a SpannableString passed in, so the caller's instance gains the
 * span, while the setText methods always wrap the text in a new one.
 */
package com.talnono.znm.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.talnono.znm.baseclass.CustomTypefaceSpan;

/**
 * 给文字的一段加样式。范围一律以 (起点, 长度) 给出；超出文字的范围不加样式。
 * 样式类型：1 字号（像素）、2 文字颜色、3 字体样式（Typeface.BOLD 等）、4 背景色、5 下划线、6 字体（给出 Typeface，值为字体样式）、7 点击。
 */
public class SpannableStringUtils {

    public static final int TYPE_TEXT_SIZE = 1;
    public static final int TYPE_COLOR = 2;
    public static final int TYPE_STYLE = 3;
    public static final int TYPE_BACKGROUND = 4;
    public static final int TYPE_UNDERLINE = 5;
    public static final int TYPE_TYPEFACE = 6;
    public static final int TYPE_CLICK = 7;

    private SpannableStringUtils() {
    }

    /** 在 [start, start + length) 上加一个样式；范围无效时不加 */
    private static void span(SpannableString spannable, Object what, int start, int length) {
        int end = start + length;
        // On "abcd" (length 4), start 1 with length 3 gives end 4 and is styled, but start 2 with
        // length 3 gives end 5 and adds nothing. A zero or negative length also adds nothing.
        if (what == null || start < 0 || length <= 0 || end > spannable.length()) return;
        // EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge of the range unstyled.
        spannable.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * value is a pixel size for type 1, a color int for types 2 and 4, and a Typeface style for
     * type 3; type 5 ignores it. TYPE_TYPEFACE and unknown types give null, so span adds nothing,
     * while type 7 returns the caller's clickable span unchanged.
     */
    private static Object styleOf(int type, int value, Object extra) {
        switch (type) {
            case TYPE_TEXT_SIZE:
                return new AbsoluteSizeSpan(value);
            case TYPE_COLOR:
                return new ForegroundColorSpan(value);
            case TYPE_STYLE:
                return new StyleSpan(value);
            case TYPE_BACKGROUND:
                return new BackgroundColorSpan(value);
            case TYPE_UNDERLINE:
                return new UnderlineSpan();
            case TYPE_CLICK:
                return extra;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- 单一样式

    public static SpannableString getColorSpannable(CharSequence text, int color, int start, int length) {
        // An existing SpannableString is styled in place and returned, keeping its earlier spans.
        SpannableString spannable = text instanceof SpannableString ? (SpannableString) text : new SpannableString(text);
        span(spannable, new ForegroundColorSpan(color), start, length);
        return spannable;
    }

    /** 多段同一颜色：starts[i] 起 lengths[i] 个字 */
    public static SpannableString getColorSpannable(CharSequence text, int color, int[] starts, int[] lengths) {
        SpannableString spannable = text instanceof SpannableString ? (SpannableString) text : new SpannableString(text);
        // Extra entries in the longer of the two arrays are ignored. Each range gets its own span
        // object, because one span instance can be attached to only one range.
        for (int i = 0; i < starts.length && i < lengths.length; i++) {
            span(spannable, new ForegroundColorSpan(color), starts[i], lengths[i]);
        }
        return spannable;
    }

    public static SpannableString getStyleSpannable(CharSequence text, int style, int start, int length) {
        SpannableString spannable = text instanceof SpannableString ? (SpannableString) text : new SpannableString(text);
        span(spannable, new StyleSpan(style), start, length);
        return spannable;
    }

    public static SpannableString getStyleSpannable(CharSequence text, int style, int[] starts, int[] lengths) {
        SpannableString spannable = text instanceof SpannableString ? (SpannableString) text : new SpannableString(text);
        for (int i = 0; i < starts.length && i < lengths.length; i++) {
            span(spannable, new StyleSpan(style), starts[i], lengths[i]);
        }
        return spannable;
    }

    public static SpannableString getTextSizeSpannable(CharSequence text, int textSizePx, int start, int length) {
        SpannableString spannable = text instanceof SpannableString ? (SpannableString) text : new SpannableString(text);
        span(spannable, new AbsoluteSizeSpan(textSizePx), start, length);
        return spannable;
    }

    // ---------------------------------------------------------------- 设到 TextView

    public static void setText(TextView textView, CharSequence text, int type, int value, int start, int length) {
        SpannableString spannable = new SpannableString(text);
        // Passing TYPE_CLICK here adds nothing, because no clickable span is supplied.
        span(spannable, styleOf(type, value, null), start, length);
        textView.setText(spannable);
    }

    public static void setText(TextView textView, CharSequence text, int type, int value, int[] starts, int[] lengths) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < starts.length && i < lengths.length; i++) {
            span(spannable, styleOf(type, value, null), starts[i], lengths[i]);
        }
        textView.setText(spannable);
    }

    /** 一段文字换用给定字体；type 为 TYPE_STYLE 时 value 为字体样式，其余类型照常加在同一段上 */
    public static void setText(TextView textView, Typeface typeface, CharSequence text, int type, int value,
                               int start, int length) {
        SpannableString spannable = new SpannableString(text);
        // With TYPE_STYLE the given style goes into the typeface span itself. Any other type uses
        // the typeface at normal style and lays that type's span over the same range.
        if (type == TYPE_STYLE) {
            span(spannable, new CustomTypefaceSpan(typeface, value), start, length);
        } else {
            span(spannable, new CustomTypefaceSpan(typeface, Typeface.NORMAL), start, length);
            span(spannable, styleOf(type, value, null), start, length);
        }
        textView.setText(spannable);
    }

    public static void setUnderlineSpan(TextView textView, CharSequence text, int start, int length) {
        SpannableString spannable = text instanceof SpannableString ? (SpannableString) text : new SpannableString(text);
        span(spannable, new UnderlineSpan(), start, length);
        textView.setText(spannable);
    }

    /**
     * 链式地给一段文字加多个样式：createSpan(文字).setStyle(类型, 值, 起点, 长度)...apply(textView)。
     */
    public static class SpannableStyle {

        /**
         * Starts empty, so a setStyle call before createSpan finds every range out of bounds and
         * adds nothing.
         */
        private SpannableString spannable = new SpannableString("");

        public SpannableStyle createSpan(CharSequence text) {
            // Null text becomes empty; each call discards the spans of the previous text.
            spannable = new SpannableString(text == null ? "" : text);
            return this;
        }

        public SpannableStyle setStyle(int type, int value, int start, int length) {
            span(spannable, styleOf(type, value, null), start, length);
            return this;
        }

        /** 类型 7：点击，clickableSpan 处理点击（TextView 需设 LinkMovementMethod） */
        public SpannableStyle setStyle(int type, int value, int start, int length, ClickableSpan clickableSpan) {
            // Only TYPE_CLICK uses clickableSpan; for other types it is ignored and value applies
            // as usual.
            span(spannable, styleOf(type, value, clickableSpan), start, length);
            return this;
        }

        /** 类型 6：这一段换用给定字体，value 为字体样式（Typeface.NORMAL、BOLD 等） */
        public SpannableStyle setStyle(Typeface typeface, int type, int value, int start, int length) {
            // This is the only path on which a TYPE_TYPEFACE request takes effect, since styleOf
            // returns null for that type. Other types get the typeface at normal style plus their
            // own span.
            if (type == TYPE_TYPEFACE) {
                span(spannable, new CustomTypefaceSpan(typeface, value), start, length);
            } else {
                span(spannable, new CustomTypefaceSpan(typeface, Typeface.NORMAL), start, length);
                span(spannable, styleOf(type, value, null), start, length);
            }
            return this;
        }

        public SpannableString getSpan() {
            // Returns the live instance, so later setStyle calls still change what was returned.
            return spannable;
        }

        public void apply(TextView textView) {
            textView.setText(spannable);
        }
    }
}
