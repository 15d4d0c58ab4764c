/*
 * An edit text that shows a clear icon in the right compound drawable slot while it has focus and
 * holds text, and empties itself when a touch lands on that icon. The constructor reads three
 * styled attributes, then init() picks the icon, hides it, and registers the view as its own
 * focus, text and click listener. Focus and text changes toggle the icon. Touch events swap
 * between pressed and unpressed icon resources and clear the text on release. When cursor tracking
 * is enabled, a stored cursor index is captured on focus and click and shifted by each text length
 * change, and an optional callback reports whether the content is empty.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;

/**
 * 自定义删除编辑框
 */

public class CustomClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher, View.OnClickListener {

    private final String TAG = "out";

    private int maxLen;

    /**
     * Receives every focus change, and is called before this view updates hasFoucs or the icon.
     */
    private EdiTextonFocusChange ediTextonFocusChange;

    // 删除按钮的引用
    private Drawable mClearDrawable;

    // 控件是否有焦点
    private boolean hasFoucs;

    // 内容是否为空的回调
    private EditTextContentIsnull setEditTextContentIsnull;

    // 自定义属性变量
    private boolean isSetCursor;

    private Context mContext;

    /**
     * Only read or written when isSetCursor is true. afterTextChanged keeps it within 1..length or
     * resets it to 0.
     */
    private int editcursor = 0;// 获取焦点后光标的位置index
    // 文本变化之前和变化之后的长度
    private int afterTextlength = 0;
    /**
     * Captured in beforeTextChanged and compared with afterTextlength in afterTextChanged to find
     * how far the stored cursor should move.
     */
    private int beforeTextlength = 0;
    // 是否是点击关闭键
    private boolean isClickCloseIcon;

    /**
     * Defaults to true. When false, setClearIconVisible does nothing and no touch counts as a hit
     * on the icon.
     */
    private boolean mNeedCloseIcon;

    /**
     * Chooses between the signin_delete and search_clear drawable pairs for the unpressed and
     * pressed icon states.
     */
    private boolean meditTextisLogin;

    /**
     * The callback gets true when the text is empty, plus this view's id, so one listener can tell
     * several fields apart.
     */
    public interface EditTextContentIsnull {
        public void result(boolean flag, int id);
    }

    public void setEditTextContentIsnullListener(EditTextContentIsnull setEditTextContentIsnull) {
        this.setEditTextContentIsnull = setEditTextContentIsnull;
    }

    // 自定义接口在focuschange之后调用UI
    public interface EdiTextonFocusChange {
        public void onFocusChange(View v, boolean hasFocus);
    }

    public void setEdiTextonFocusChange(EdiTextonFocusChange ediTextonFocusChange) {
        this.ediTextonFocusChange = ediTextonFocusChange;
    }

    public CustomClearEditText(Context context) {
        this(context, null);
    }

    public CustomClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the stock EditText look when the view
        // is built from code or XML without a style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // Defaults are no cursor tracking, clear icon enabled, and the search icon pair. The array
        // is recycled after init(), which uses only the fields copied out of it.
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.LoginCustomAttribute);
        isSetCursor = attributes.getBoolean(R.styleable.LoginCustomAttribute_lca_b_set_cursor, false);
        mNeedCloseIcon = attributes.getBoolean(R.styleable.LoginCustomAttribute_lca_a_need_close_icon, true);
        meditTextisLogin = attributes.getBoolean(R.styleable.LoginCustomAttribute_lca_c_is_login, false);
        init();
        attributes.recycle();
    }

    private void init() {
        // Index 2 of left, top, right, bottom is the right drawable, so an icon declared in the
        // layout takes priority over the defaults below.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null ) {
            if(meditTextisLogin) {
                mClearDrawable = getResources().getDrawable(R.drawable.signin_delete_unselected);
            }else {
                mClearDrawable =getResources().getDrawable(R.drawable.search_clear_unselected_icon);
            }
        }
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the drawable's
        // existing bounds, so these must be set or the icon has no size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The icon starts hidden and appears only after focus or typing.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setOnClickListener(this);
    }

    /**
     * 清空按钮
     */
    public void setClearIconVisible(boolean visible) {
        // Only the right slot is replaced; the other three are read back and passed through
        // unchanged. requestLayout is called because the icon's width changes the right padding.
        if (mNeedCloseIcon) {
            Drawable right = visible ? mClearDrawable : null;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
            requestLayout();
        }
    }

    /*
     * 自定义事件获取焦点的回调
     * @see
     * android.view.View.OnFocusChangeListener#onFocusChange(android.view
     * .View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (ediTextonFocusChange != null) {
            ediTextonFocusChange.onFocusChange(v, hasFocus);
        }
        this.hasFoucs = hasFocus;// 设置焦点
        LogUtil.i(LogUtil.out,"焦点=="+hasFocus);
        if (hasFocus) {
            // 获取到焦点后开始获取输入内容的索引
            try {
                if (isSetCursor) {
                    if (getText().toString().length() >= 0) {
                        // The selection end at focus time becomes the base index that
                        // afterTextChanged shifts.
                        editcursor = getSelectionEnd();
                    }
                }
                // This handles gaining focus only: the icon shows if text is already present.
                // Losing focus leaves the icon as it was.
                setClearIconVisible(getText().length() > 0);
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace(System.out);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (isSetCursor) {
            if (getText().toString().length() >= 0) {
                LogUtil.i("out", "光标点击的位置------"+getSelectionStart()+"   结束的位置==="+getSelectionEnd());
                // A click that repositions the cursor resets the stored index, so later length
                // changes shift from the new spot.
                editcursor = getSelectionEnd();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A hit is an x within the right strip from width minus total right padding (icon
                // plus its padding) to the right edge, counted only while an icon is shown. For
                // example, with width 400 and total right padding 60, x in (340, 400] hits. The
                // result is kept for the following ACTION_UP.
                isClickCloseIcon = mNeedCloseIcon && getCompoundDrawables()[2] != null
                        && event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() <= getWidth());
                // Pressing the icon while text is present swaps in the selected drawable as visual
                // feedback and keeps it visible.
                if (mClearDrawable != null && isClickCloseIcon && !TextUtils.isEmpty(getText())) {
                    if(meditTextisLogin){
                        setClearDrawable(R.drawable.signin_delete_selected,true);
                    }else{
                        setClearDrawable(R.drawable.search_clear_selected_icon,true);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // The text is cleared only if the matching down was on the icon. setText("") runs
                // the text watcher first, so afterTextChanged has already reported empty before
                // the result call below.
                if (isClickCloseIcon && !TextUtils.isEmpty(getText())) {
                    setText("");
                    if (mClearDrawable != null) {
                        if(meditTextisLogin){
                            setClearDrawable(R.drawable.signin_delete_unselected,false);
                        }else{
                            // Passing false restores the unpressed drawable but leaves it hidden,
                            // since the field is now empty.
                            setClearDrawable(R.drawable.search_clear_unselected_icon,false);
                        }
                    }
                    if(setEditTextContentIsnull!=null){
                        setEditTextContentIsnull.result(true, getId());
                    }
                }
                break;
        }

        // The event still reaches the superclass, so focus, cursor placement and click dispatch go
        // on even for taps on the icon.
        return super.onTouchEvent(event);
    }


    public void setClearDrawable(int drawable,boolean flag){
        // Replacing mClearDrawable means every later setClearIconVisible(true) shows this resource
        // until it is swapped again.
        mClearDrawable =getResources().getDrawable(drawable);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(flag);
    }

    /**
     * 输入监听事件回调
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {
            // Without focus the icon is not toggled, so text set from code on an unfocused field
            // leaves the icon as it was.
            setClearIconVisible(s.length() > 0);
        }
    }

    /**
     * 记录变化之前的文本长度
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (isSetCursor) {
            // Records the length before the edit; afterTextChanged compares it with the new
            // length.
            beforeTextlength = s.length();
        }
    }

    /**
     * 根据长度变化调整光标位置
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The stored cursor moves by the length difference, so a paste of 5 characters after
        // index 2 puts it at 7.
        if (isSetCursor) {
            try {
                afterTextlength = s.length();
                if (afterTextlength > beforeTextlength) {
                    editcursor += afterTextlength - beforeTextlength;
                }
                if (afterTextlength < beforeTextlength) {
                    editcursor -= beforeTextlength - afterTextlength;
                }
                // The selection moves only when the shifted index is between 1 and the new length.
                // For example, a stored index of 1 with three characters deleted gives -2, which
                // resets to 0 and leaves the cursor where the edit put it.
                if (s.length() > 0) {
                    if (editcursor > 0 && editcursor <= s.length()) {
                        setSelection(editcursor);
                    } else {
                        editcursor = 0;
                    }
                } else {
                    editcursor = 0;
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
        if(setEditTextContentIsnull!=null){
            // This reports on every change whether or not cursor tracking is on: true when the
            // text is now empty, false otherwise.
            setEditTextContentIsnull.result(s.length() > 0?false:true, getId());
        }
    }

    public boolean isHasFoucs() {
        return hasFoucs;
    }
    // 限制最大输入长度
    public void setMaxByteLength(int lenght) {
        // LengthFilter counts characters of the CharSequence. The array replaces any filters
        // already set on the view, including ones from XML.
        InputFilter[] filters = { new InputFilter.LengthFilter(lenght) };
        setFilters(filters);
    }
}
