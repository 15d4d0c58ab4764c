/*
 * Renders the text itself, one character at a time, instead of through the stock layout, so that
 * wrapped lines fill the whole content width. onMeasure splits the text at newlines, breaks each
 * paragraph into lines by measured width through getLineContent, caps the count at the max lines
 * setting and sizes the view from the line height. onDraw then reads the lines, tailLines, width,
 * textHeight and line counts that onMeasure left behind. When lines were cut off and an ellipse
 * text is set from XML, the last shown line ends in an ellipsis followed by that text in a
 * separate colour.
 */
package com.talnono.znm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.talnono.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义两端对齐的TextView，末行可在省略号后追加文字
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * 每行内容
     */
    private List<String> lines = new ArrayList<>();

    /**
     * 文字宽度
     */
    private int width;

    /**
     * 文字高度
     */
    private float textHeight;

    /**
     * 结尾行
     */
    private List<Integer> tailLines = new ArrayList<>();

    /**
     * 对齐方式
     */
    private Align align = Align.ALIGN_LEFT;

    /**
     * 已绘制的字符数
     */
    private int totalCount = 0;

    /**
     * 显示的行数
     */
    private int lineCount = 0;

    /**
     * 总行数
     */
    private int realLineCount = 0;

    /**
     * 省略号后显示的文字
     */
    private String ellipseText;

    /**
     * Horizontal placement used only for the last line of each paragraph, which is drawn without
     * stretching; every other line is justified to the full width.
     */
    public enum Align {
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
    }

    public CustomTextView(Context context) {
        super(context);
    }

    /**
     * Reads the optional text drawn after the ellipsis; the one-argument constructor leaves it
     * null, so no suffix is drawn.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        ellipseText = arr.getString(R.styleable.CustomTextView_ctv_a_ellipse_text);
        arr.recycle();
    }

    /**
     * Wraps one paragraph greedily by character, not by word: each character joins the current
     * line while the run from the line start through it fits the content width. Example with width
     * 100 and characters 30 wide: "abcd" gives "abc" (90) and then "d", because "abcd" measures
     * 120. The index of the paragraph's last line goes into tailLines, and an empty paragraph adds
     * no line at all.
     */
    private void getLineContent(Paint textPaint, String content) {
        if (content.length() > 0) {
            // 一行文本
            StringBuffer oneLineStr = new StringBuffer();
            // 上一个字的位置
            int previousPos = 0;
            // Taken from the measured width, so this gives usable results only after
            // super.onMeasure has run.
            width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

            for (int indexPos = 0; indexPos < content.length(); indexPos++) {
                if (textPaint.measureText(content.substring(previousPos, indexPos + 1)) > width) {
                    lines.add(oneLineStr.toString());
                    //获取新的一行
                    oneLineStr = new StringBuffer();
                    // The overflowing character begins the next line, so the measured run restarts
                    // at it.
                    previousPos = indexPos;
                }
                oneLineStr.append(content.charAt(indexPos));
            }
            if (oneLineStr.length() > 0) {
                lines.add(oneLineStr.toString());
            }
            tailLines.add(lines.size() - 1);
        }
    }

    /**
     * 获取每行的平均字符个数
     *
     * @return 每行的平均字符个数
     */
    private int getWordCountofLine() {
        int wordCount = 0;
        if (lineCount > 1) {
            for (int i = 0; i < lineCount - 1; i++) {
                wordCount += lines.get(i).length();
            }
            return wordCount / (lineCount - 1);
        } else {
            return lines.get(0).length();
        }
    }

    /**
     * Draws each shown line character by character at positions computed here, so extra spacing
     * can be spread between characters. Depends on onMeasure having filled lines and set width and
     * textHeight.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        // Without a layout onMeasure skipped line breaking, so lines would not match the current
        // text.
        if (getLayout() == null) return;
        String text = "";
        // The text size is used as the first line's baseline.
        float startYPos = getTextSize();
        float everySpace;
        float startXPos = getPaddingLeft();
        // When no vertical-center gravity bit is set, the baseline moves down by half the spare
        // line height; text size 40 and line height 60 give a first baseline of 50.
        if ((getGravity() & Gravity.CENTER_VERTICAL) == 0) {
            // 上对齐
            startYPos = startYPos + (textHeight - startYPos) / 2;
        }
        for (int i = 0; i < lineCount; i++) {
            // 计算每行Y上的位置
            float startY = startYPos + textHeight * i;
            text = lines.get(i);
            // Each line starts at the left padding; everySpace spreads the unused width evenly
            // over the gaps between characters, so width 300 and a 10-character line measuring 270
            // give 30 / 9 ≈ 3.33 px per gap.
            startXPos = getPaddingLeft();
            // 行尾或是分段，填充空格
            everySpace = (width - textPaint.measureText(text)) / (text.length() - 1);
            // 当前行是结尾行
            if (tailLines.contains(i)) {
                // The last line of a paragraph is not stretched; for center or right alignment the
                // whole line is shifted instead.
                everySpace = 0f;
                if (this.align == Align.ALIGN_CENTER) {
                    startXPos = startXPos + (width - textPaint.measureText(text)) / 2;
                } else if (this.align == Align.ALIGN_RIGHT) {
                    startXPos = startXPos + (width - textPaint.measureText(text));
                }
            }
            totalCount += text.length();
            // Only the last shown line, and only when more than one line is shown, can get the
            // ellipsis suffix.
            if (i != 0 && i == lineCount - 1) {
                if (!TextUtils.isEmpty(ellipseText)) {
                    text = "…" + " " + ellipseText;
                    // Adds three gaps of line spacing to the suffix's plain width as the room to
                    // reserve for it.
                    float ellipseWidth = textPaint.measureText(text) + 3 * everySpace;
                    Paint ellipsePaint = new Paint();
                    ellipsePaint.setColor(getResources().getColor(R.color.z1));
                    ellipsePaint.setAntiAlias(true);
                    ellipsePaint.setTextSize(getTextSize());
                    // Before drawing each character, checks whether the next two characters plus
                    // the suffix would pass the content width; if lines were cut off, the ellipsis
                    // is drawn there instead and the line stops.
                    for (int j = 0; j < (lines.get(i)).length(); j++) {
                        float xPos;
                        xPos = textPaint.measureText((lines.get(i)).substring(0, j))
                                + j * everySpace + startXPos;
                        if (j + 2 < (lines.get(i)).length()) {
                            float measureText1 = textPaint.measureText((lines.get(i)).substring(j, j + 2));
                            // realLineCount above lineCount means the max lines cap hid some
                            // lines, the only case that gets the ellipsis.
                            if (realLineCount > lineCount && xPos + measureText1 + ellipseWidth > width) {
                                // The ellipsis keeps the text colour; the space and suffix
                                // characters after it use the separate paint, each spaced by
                                // everySpace.
                                canvas.drawText(text.substring(0, 1), xPos, startY, textPaint);
                                for (int k = 1; k < text.length(); ) {
                                    xPos = xPos + textPaint.measureText(text.substring(k - 1, k)) + everySpace;
                                    canvas.drawText(text.substring(k, k + 1), xPos, startY, ellipsePaint);
                                    k++;
                                }
                                break;
                            } else {
                                canvas.drawText((lines.get(i)).substring(j, j + 1), xPos, startY, textPaint);
                            }
                        } else {
                            // Reached once fewer than two characters follow j; if lines were cut
                            // off, the ellipsis and suffix are placed right after this character.
                            canvas.drawText((lines.get(i)).substring(j, j + 1), xPos, startY, textPaint);
                            if (realLineCount > lineCount) {
                                xPos = xPos + textPaint.measureText((lines.get(i)).substring(j, j + 1));
                                canvas.drawText(text.substring(0, 1), xPos, startY, textPaint);
                                for (int k = 1; k < text.length(); ) {
                                    xPos = xPos + textPaint.measureText(text.substring(k - 1, k)) + everySpace;
                                    canvas.drawText(text.substring(k, k + 1), xPos, startY, ellipsePaint);
                                    k++;
                                }
                                break;
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < (lines.get(i)).length(); j++) {
                        float xPos = textPaint.measureText((lines.get(i)).substring(0, j)) + j * everySpace;
                        canvas.drawText((lines.get(i)).substring(j, j + 1), startXPos + xPos, startY, textPaint);
                    }
                }
            } else {
                for (int j = 0; j < (lines.get(i)).length(); j++) {
                    float xPos = textPaint.measureText((lines.get(i)).substring(0, j)) + j * everySpace;
                    canvas.drawText((lines.get(i)).substring(j, j + 1), startXPos + xPos, startY, textPaint);
                }

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the superclass measure first, then replaces the height with one from its own line
        // breaking: ceil(textHeight × shown lines) plus vertical padding plus 4 px. Example: line
        // height 50, three shown lines and 10 px padding top and bottom give 150 + 20 + 4 = 174.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = 0;
        if (getLayout() != null) {
            String text = "";
            text = getText().toString();

            String[] arr = text.split("\\n");
            //清空内容
            lines.clear();
            tailLines.clear();
            for (String str : arr) {
                getLineContent(getPaint(), str);
            }
            // realLineCount keeps the full count so onDraw can tell whether lines were cut off.
            realLineCount = lineCount = lines.size();
            textHeight = getLineHeight();
            if (Build.VERSION.SDK_INT >= 16) {
                // getLineHeight() 已包含行间距倍数与行间距
                // getMaxLines() exists only from API 16, so older devices never cap the line
                // count.
                if (getLineCount() != 0 && lineCount > getMaxLines()) lineCount = getMaxLines();
            }
            heightSize = (int) Math.ceil(textHeight * lineCount) + getPaddingTop()
                    + getPaddingBottom();
            //设置最终宽高
            setMeasuredDimension(getMeasuredWidth(), heightSize + 4);
        }
    }

    /**
     * 设置对齐方式
     *
     * @param align 对齐方式 Align
     */
    public void setAlign(Align align) {
        // Redraws with the new alignment; line breaking does not depend on it, so no new measure
        // is requested.
        this.align = align;
        invalidate();
    }
}
