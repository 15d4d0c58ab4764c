/*
 * A text view that, once laid out, cuts text longer than five lines and appends a bold, underlined
 * more-link, and on a tap shows the full text. init sets the text and then posts the truncation,
 * because the line count and layout exist only after measurement. The width kept for the link is
 * measured once in the constructor, and each cut is judged against a fixed budget of screen width
 * minus 96 dp.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.util.SpannableStringUtils;

public class ExpandableTextView extends AppCompatTextView {
    private final int STATE_SHRINK = 0;
    private final int STATE_EXPAND = 1;
    private final int MAX_LINE = 5;
    private final String moreText = "… 更多";
    private final int mAnimatorDuration = 500;
    private int moreTextWidth = 0;
    private float mLineSpacingExtra;
    private float mLineSpacingMultiplier;
    private int mMaxVisibleLineCount = 1;
    private int mCurrState = STATE_SHRINK;
    private int mColor;
    private int maxWidth;

    public ExpandableTextView(Context context) {
        this(context, null);
    }


    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Width budget for a line: screen width less 96 dp, whatever the view's actual measured
        // width is.
        maxWidth = AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ExpandableTextView);
        // When an attribute is absent, the defaults are color b1, an extra line spacing of 10 and
        // a multiplier of 11.2.
        mColor = array.getColor(R.styleable.ExpandableTextView_etv_c_text_color, context.getResources().getColor(R.color.b1));
        mLineSpacingExtra = array.getFloat(R.styleable.ExpandableTextView_etv_a_line_spacing_extra, 10);
        mLineSpacingMultiplier = array.getFloat(R.styleable.ExpandableTextView_etv_b_line_spacing_multiplier, 11.2f);


        array.recycle();
        initMoreTextWidth(context, mColor);
    }


    /**
     * Measures the four characters of the suffix with a separate size-14 TextView and sums their
     * widths into moreTextWidth. The field starts at 0 and is summed only here, once, from the
     * constructor.
     */
    private void initMoreTextWidth(Context context, int color) {
        TextView moreTv = new TextView(context);
        moreTv.setTextSize(14);
        moreTv.setTextColor(color);
        moreTv.setLineSpacing(mLineSpacingExtra, mLineSpacingMultiplier);
        TextPaint paint = moreTv.getPaint();
        float[] widths = new float[4];
        paint.getTextWidths("… 更多", 0, 4, widths);
        for (float width : widths) {
            moreTextWidth += width;
        }
    }

    public void init(final String text) {
        setText(text);
        final ExpandableTextView tv = this;
        post(new Runnable() {
            @Override
            public void run() {
                // More than five lines triggers truncation. Line index 5 is the sixth line, and
                // getLineEnd(5) is the character offset where that line ends.
                if (getLineCount() > 5) {
                    Layout layout = getLayout();
                    int lineEnd = layout.getLineEnd(5);
                    float lineLeft = layout.getLineLeft(5);
                    float lineRight = layout.getLineRight(5);
                    // Turns the sixth line's right edge into the width the line takes up.
                    lineRight = lineRight - lineLeft;
                    StringBuilder builder = new StringBuilder();
                    // If the line plus the suffix would pass the budget, four characters are
                    // dropped to make room for the four-character suffix. Example: a 600 px line,
                    // an 80 px suffix and a 660 px budget give 680 > 660, so the cut moves back
                    // four characters.
                    if (lineRight + moreTextWidth > maxWidth) {
                        lineEnd = lineEnd - 4;
                    } else if (lineEnd < text.length()) {
                        // When the cut falls just after a line break, that break is dropped so the
                        // suffix stays on the same line.
                        String end = text.substring(lineEnd - 1, lineEnd);
                        if ("\r".equals(end) || "\n".equals(end)) {
                            lineEnd = lineEnd - 1;
                        }
                    }
                    //设置更多
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A tap shows the whole text with only its first six characters bold.
                            // The listener is installed only when the text runs past five lines.
                            SpannableStringUtils.setText(((TextView) tv), new StringBuilder(text), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 6);

                        }
                    });
                    // The truncated text is set only if the cut point lies before the end of the
                    // text; otherwise the plain text set at the start stays.
                    if (lineEnd < text.length()) {
                        builder.append(text, 0, lineEnd);
                        builder.append(moreText);
                        // Two bold runs: the first six characters and the last two characters of
                        // the suffix. The same last two characters are then underlined.
                        SpannableString moreSpannable = SpannableStringUtils.getStyleSpannable(builder, Typeface.BOLD,
                                new int[]{0, builder.length() - 2}, new int[]{6, 2});
                        SpannableStringUtils.setUnderlineSpan(((TextView) tv), moreSpannable, builder.length() - 2, 2);
                    }

                } else {
                    // With five lines or fewer, the full text is shown with its first six
                    // characters bold and no click listener.
                    SpannableStringUtils.setText(((TextView) tv), new StringBuilder(text), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 6);
                }
            }
        });

    }

    /**
     * Sets the text directly, with no truncation, spans or listener.
     */
    public void setTextContent(CharSequence text) {
        setText(text);
    }


}
