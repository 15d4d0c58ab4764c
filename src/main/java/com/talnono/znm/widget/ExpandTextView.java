/*
 * Shows text that collapses to three lines when it is longer, with an arrow that toggles between
 * clipped and full height. setContent, bindText and bindContent all pass to setContext, which
 * stores the text and, in a posted task, sets it, reads its line count and line height, and
 * collapses it or hides the arrow. onClick, shared by the container, the text and the arrow, flips
 * isExpand and resizes the text from those saved metrics. It only has an effect after that posted
 * task has run.
 */
package com.talnono.znm.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

public class ExpandTextView extends LinearLayout implements View.OnClickListener {
    private CustomTextView expandable_text;
    private ImageView expand_collapse;
    private String string;
    /**
     * Number of lines shown when collapsed. Text with more lines gets the toggle, and shorter text
     * is shown whole.
     */
    private int defaultCount = 3;
    private int lineHeight;
    private int realLine;
    private boolean isExpand;
    private Context mContext;
    /**
     * Line count measured by setContext, which also copies it into realLine. Both stay 0 until the
     * posted task runs, so a click before then only resets the arrow image.
     */
    private int linCounts;

    public ExpandTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.linear_expend_text_view, this);
        setOnClickListener(this);
        expandable_text = (CustomTextView) findViewById(R.id.expandable_text);
        expand_collapse = (ImageView) findViewById(R.id.expand_collapse);
        expandable_text.setOnClickListener(this);
        expand_collapse.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Example: 5 lines with a 40px line height collapse to 3 lines and 120px, then expand to 5
        // lines and 200px. The params come from this view, must be LinearLayout.LayoutParams, and
        // the same object is set on the text view.
        if (realLine > defaultCount) {
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            if (isExpand) {
                isExpand = false;
                expandable_text.setLines(defaultCount);
                layoutParams.width = expandable_text.getWidth();
                layoutParams.height = lineHeight * defaultCount;
                expand_collapse.setImageResource(R.drawable.arrow_bottom_grey);
            } else {
                isExpand = true;
                expandable_text.setLines(linCounts);
                layoutParams.width = expandable_text.getWidth();
                layoutParams.height = realLine * lineHeight;
                expand_collapse.setImageResource(R.drawable.arrow_top_grey);
            }
            expandable_text.setLayoutParams(layoutParams);
        } else {
            expand_collapse.setImageResource(R.drawable.arrow_bottom_grey);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes AT_MOST with a size of Integer.MAX_VALUE >> 2 (536870911), which
        // fits the spec's size bits, so the parent's height limit is ignored and the view measures
        // to its full content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

    public ExpandTextView setContent(String content) {
        return setContext(content);
    }

    /** 与 setContent 相同（路线详情页的写法） */
    public ExpandTextView bindText(String content) {
        return setContext(content);
    }

    /** 与 setContent 相同（地点详情页的写法） */
    public ExpandTextView bindContent(String content) {
        return setContext(content);
    }

    public ExpandTextView setContext(String header) {
        string = header;
        ZnmApplication.applyTypeface(expandable_text);
        // Posting waits until the text view is attached and laid out, so its width and line
        // metrics are real. runOnUiThread then runs at once because this task is already on the UI
        // thread, and mContext must be an Activity or the cast throws.
        expandable_text.post(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        expandable_text.setText(string);
                        linCounts = expandable_text.getLineCount();
                        lineHeight = expandable_text.getLineHeight();
                        realLine = linCounts;
                        // More than defaultCount lines: clip to defaultCount and set the height to
                        // lineHeight times defaultCount. Otherwise every line is shown and the
                        // arrow is hidden.
                        if (realLine > defaultCount) {
                            if (linCounts <= defaultCount) {
                                isExpand = true;
                                expand_collapse.setImageResource(R.drawable.arrow_top_grey);
                                return;
                            } else {
                                isExpand = false;
                                LayoutParams param = (LayoutParams)
                                        getLayoutParams();
                                param.gravity = Gravity.CENTER;
                                param.width = expandable_text.getWidth();
                                param.height = lineHeight * defaultCount;
                                expandable_text.setLayoutParams(param);
                                expandable_text.setLines(defaultCount);
                            }
                        } else {
                            isExpand = true;
                            expandable_text.setLines(realLine);
                            expand_collapse.setVisibility(GONE);
                        }
                        expand_collapse.setImageResource(R.drawable.arrow_bottom_grey);
                    }
                });
            }
        });
        return this;
    }
}
