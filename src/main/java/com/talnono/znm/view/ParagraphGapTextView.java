/*
 * setText(String) turns each line break into a paragraph end followed by a blank line drawn at
 * half the text size, so the gap is smaller than a full empty line. setIsExpand switches between
 * COLLAPSED_LINES lines with an end ellipsis and all lines.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 段落之间多留一点空隙的 TextView；可收起为 3 行。
 */
public class ParagraphGapTextView extends TextView {

    /** 收起时的行数 */
    public static final int COLLAPSED_LINES = 3;

    public ParagraphGapTextView(Context context) {
        super(context);
    }

    public ParagraphGapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParagraphGapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 换行处插入一行小字号的空行作为段间距 */
    public void setText(String text) {
        // Null or empty text is passed through unchanged.
        if (TextUtils.isEmpty(text)) {
            super.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // split drops trailing empty strings, so text that ends in newlines loses those final
        // breaks. Back-to-back breaks in the middle become empty paragraphs, and each one is still
        // followed by a gap.
        String[] paragraphs = text.split("\n");
        // Uses half the text size at the time of the call, so a later setTextSize does not resize
        // gaps already built.
        int gapSize = (int) (getTextSize() / 2);
        for (int i = 0; i < paragraphs.length; i++) {
            builder.append(paragraphs[i]);
            // No gap is added after the last paragraph. For example, "a\nb" becomes "a", a
            // newline, a small-size newline, then "b".
            if (i < paragraphs.length - 1) {
                builder.append("\n");
                // Only the second newline gets the small span. The first newline still ends the
                // paragraph at normal size, and the blank line after it is half height.
                int start = builder.length();
                builder.append("\n");
                builder.setSpan(new AbsoluteSizeSpan(gapSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(builder);
    }

    /** true：收起为 3 行（末尾省略）；false：显示全部 */
    public void setIsExpand(boolean collapsed) {
        // True collapses the text and false expands it, whatever the method name suggests.
        if (collapsed) {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }
}
