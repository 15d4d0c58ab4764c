/*
 * Paints text as separate segments split on line breaks instead of using TextView's own text
 * drawing. setText normalises blank-line runs and stores the segments. onDraw then paints each
 * segment one font spacing plus a 20px gap below the last, then draws the bottom compound
 * drawable.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 段落文本显示
 */

public class SegmentedTextView extends TextView {

    private String[] segmentText;
    private int mSegmentGap = 20;// 段间距
    private int mDefaultLineCount;
    private boolean mIsExpand;

    public SegmentedTextView(Context context) {
        super(context);

    }

    public SegmentedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.onDraw is not called, so only the segments and the bottom drawable are painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int mTextColor = this.getCurrentTextColor();

        // 获取TextView的画笔对象
        TextPaint paint = this.getPaint();

        // 设置画笔的颜色为与字体相同的颜色
        paint.setColor(mTextColor);

        //设置画笔中字体大小为TextView中字体的大小
        paint.setTextSize(getTextSize());

        // The first baseline is layout height minus bottom padding plus 50 px; each further
        // segment moves down by one line plus the segment gap, with x at 0.
        if (segmentText != null && segmentText.length > 0) {
            float offset = 0;
            for (String string : segmentText) {
                // Reads the TextView's computed layout to place the first baseline, which assumes
                // layout has already run.
                Layout layout = getLayout();

                int height = layout.getHeight();
                int bottom = layout.getBottomPadding();

                canvas.drawText(string, 0, height - bottom + 50 + offset, paint);
                offset += paint.getFontSpacing() + mSegmentGap;
            }
        }

        // Index 3 of getCompoundDrawables is the bottom drawable; left, top and right are not
        // drawn.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null && drawables.length == 4) {
            Drawable bottomDrawable = drawables[3];
            if (bottomDrawable != null) {
                bottomDrawable.draw(canvas);
            }
        }
    }


    @Override
    public final void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        if (TextUtils.isEmpty(text)) return;

        // Collapses any run of two or more CR/LF characters into one "\r\n" before splitting on
        // "\n". For example, "a\n\nb" becomes ["a\r", "b"], so a segment can end with "\r".
        String formatStr = text.toString().replaceAll("[\\r\\n]{2,}", "\r\n");
        if (TextUtils.isEmpty(formatStr)) return;
        segmentText = formatStr.split("\n");
        invalidate();
    }


}
