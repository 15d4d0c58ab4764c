/*
 * Vertical layout holding an EditText and a counter label, both created in code. After every edit,
 * a TextWatcher refreshes the counter and then passes the full text to the optional listener. The
 * counter text depends on minCount and maxCount. setTextCountRange sets both, along with a
 * matching length filter.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 多行输入框，右下角显示字数：给出上限时为 "已输入/上限"（并限制长度），只给下限时提示还需输入的字数。
 */
public class CommonEditView extends LinearLayout {

    /** 内容变化 */
    public interface OnTextChangedListener {
        void onTextChanged(String content);
    }

    private final EditText editText;
    private final TextView countText;
    private int minCount;
    /**
     * -1 means no upper limit. updateCount treats any value of 0 or less the same way.
     */
    private int maxCount = -1;
    private OnTextChangedListener onTextChangedListener;

    public CommonEditView(Context context) {
        this(context, null);
    }

    public CommonEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        // A null background removes the default EditText underline and its padding.
        editText.setBackground(null);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setMinLines(3);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countText = new TextView(context);
        countText.setGravity(Gravity.END);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countText.setTextColor(0xFF999999);
        addView(countText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for setText calls made in code, so the listener hears
                // programmatic changes too.
                updateCount();
                if (onTextChangedListener != null) onTextChangedListener.onTextChanged(s.toString());
            }
        });
        // Fills the counter for the initial empty text, which shows nothing until limits are set.
        updateCount();
    }

    private void updateCount() {
        int length = editText.getText().length();
        // The upper limit takes priority: with max 100 and 12 characters, the label reads 12/100
        // even if the minimum is not met.
        if (maxCount > 0) {
            countText.setText(length + "/" + maxCount);
        } else if (minCount > 0 && length < minCount) {
            countText.setText("还需输入" + (minCount - length) + "字");
        } else {
            // Without limits the bare length is shown, and an empty box shows no text.
            countText.setText(length > 0 ? String.valueOf(length) : "");
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the new text.
        editText.setSelection(editText.getText().length());
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }

    /** 最多显示的行数，超出后在框内滚动 */
    public void setMaxVisibleLineCount(int lines) {
        editText.setMaxLines(lines);
        editText.setVerticalScrollBarEnabled(true);
    }

    /** 字数上限 */
    public void setTextCountRange(int maxCount) {
        setTextCountRange(0, maxCount);
    }

    /** 字数下限与上限；上限不大于 0 时不限 */
    public void setTextCountRange(int minCount, int maxCount) {
        // A negative minimum is clamped to 0. The one-argument overload resets the minimum to 0.
        this.minCount = Math.max(0, minCount);
        this.maxCount = maxCount;
        // Replaces all filters on the EditText, including any added through getEditText. Text
        // already longer than a new limit is not cut, because filters act only on new input.
        editText.setFilters(maxCount > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxCount)} : new InputFilter[0]);
        updateCount();
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }
}
