/*
 * A title bar with a title, a type label, and either a "next" row (text plus image) or a submit
 * button, depending on a flag. The constructor reads XML attributes into fields, and initView then
 * inflates the layout and applies those values. Setters change the same views at runtime.
 * setOnNextListener wires one listener to both the next row and the submit button, so callers
 * handle whichever is visible.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

public class ChooseCustomizeTitleLayout extends FrameLayout {
    private TextView mSubmitTv;

    private LinearLayout mNextLayout;
    private ImageView mNextImage;
    private TextView mNextTv;
    private TextView mTitleTv;
    private TextView mTitleTypeTv;



    private String mNextText;
    private String mSubmitText;
    private String mTitleText;
    private String mTitleTypeText;

    private int mNextColor;
    private int mTitleColor;
    /**
     * Read from the XML attributes with a default of true. It only sets the next row's enabled
     * state in initView; setNextClickAble changes it later.
     */
    private boolean mClickable;
    /**
     * Defaults to false. When true, the submit button is shown and the next row is hidden;
     * otherwise the reverse.
     */
    private boolean mIsSubmit;

    public ChooseCustomizeTitleLayout(Context context) {
        this(context, null);
    }

    public ChooseCustomizeTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChooseCustomizeTitleLayout);
        mTitleText = a.getString(R.styleable.ChooseCustomizeTitleLayout_cctl_f_title_text);
        mTitleTypeText = a.getString(R.styleable.ChooseCustomizeTitleLayout_cctl_h_title_type_text);
        mNextText = a.getString(R.styleable.ChooseCustomizeTitleLayout_cctl_c_next_text);
        mSubmitText = a.getString(R.styleable.ChooseCustomizeTitleLayout_cctl_e_submit_text);
        mIsSubmit = a.getBoolean(R.styleable.ChooseCustomizeTitleLayout_cctl_b_is_submit, false);
        mClickable = a.getBoolean(R.styleable.ChooseCustomizeTitleLayout_cctl_a_clickable, true);


        // When an attribute is absent, the color falls back to a resource color, so these fields
        // are normally non-zero.
        mNextColor = a.getColor(R.styleable.ChooseCustomizeTitleLayout_cctl_d_next_color, context.getResources().getColor(R.color.x2));
        mTitleColor = a.getColor(R.styleable.ChooseCustomizeTitleLayout_cctl_g_title_color, context.getResources().getColor(R.color.b2));
        // initView reads only the fields filled above, not the TypedArray, so recycling afterwards
        // is fine.
        initView();
        a.recycle();
    }



    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_choose_customize_title_layout, this);
        mNextLayout = (LinearLayout) findViewById(R.id.choose_customize_title_next_ll);
        mNextImage = (ImageView) findViewById(R.id.next_step_iv);
        mNextTv = (TextView) findViewById(R.id.choose_customize_title_next_tv);
        mTitleTv = (TextView) findViewById(R.id.choose_customize_title_tv);
        mTitleTypeTv = (TextView) findViewById(R.id.choose_customize_title_type_tv);
        mSubmitTv = (TextView) findViewById(R.id.choose_customize_title_submit_tv);

        mNextLayout.setEnabled(mClickable);
        // Exactly one of the two actions is visible, decided once here from the attribute. No
        // setter shown toggles it later.
        mNextLayout.setVisibility(mIsSubmit?GONE:VISIBLE);
        mSubmitTv.setVisibility(mIsSubmit?VISIBLE:GONE);

        // Gives the submit button a drawn shadow, with dp values converted to pixels for the
        // current screen density.
        ShadowDrawable.setShadowDrawable(mSubmitTv, getContext().getResources().getColor(R.color.z1), AndroidPlatformUtil.dpToPx(21), getContext().getResources().getColor(R.color.z4_30), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));

        // A color is applied only when its int value is non-zero.
        if(mNextColor != 0){
            setNextColor(mNextColor);
        }

        if(mTitleColor != 0){
            setTitleColor(mTitleColor);
        }

        // Absent or empty text attributes are skipped, so the text already in the inflated layout
        // stays.
        if(!TextUtils.isEmpty(mTitleText)) {
            setTitle(mTitleText);
        }

        if(!TextUtils.isEmpty(mTitleTypeText)) {
            setTitleTypeText(mTitleTypeText);
        }

        if(!TextUtils.isEmpty(mNextText)){
            setNextText(mNextText);
        }

        if(!TextUtils.isEmpty(mSubmitText)){
            setSubmitText(mSubmitText);
        }

    }

    public void setNextClickAble(boolean clickAble) {
        mNextLayout.setEnabled(clickAble);
    }

    public void setNextColor(int color) {
        mNextTv.setTextColor(color);
    }

    public void setNextColorAndImage(int color,int image) {
        mNextTv.setTextColor(color);
        mNextImage.setImageResource(image);
    }

    public void setNextText(String text) {
        mNextTv.setText(text);
    }

    /**
     * A null listener is ignored, so this cannot remove a listener set earlier.
     */
    public void setOnNextListener(View.OnClickListener onNextListener) {
        if (onNextListener != null) {
            mNextLayout.setOnClickListener(onNextListener);
            mSubmitTv.setOnClickListener(onNextListener);
        }
    }

    public void setSubmitText(String text) {
        mSubmitTv.setText(text);
    }




    /**
     * Returns this so calls can be chained, for example setTitle(a).setTitleTypeText(b).
     */
    public ChooseCustomizeTitleLayout setTitle(String text) {
        mTitleTv.setText(text);
        return this;
    }

    public void setTitleColor(int color) {
        mTitleTv.setTextColor(color);
    }

    public void setTitleTextAndColor(String text, int color) {
        mTitleTv.setText(text);
        mTitleTv.setTextColor(color);
    }


    public ChooseCustomizeTitleLayout setTitleTypeText(String text) {
        mTitleTypeTv.setText(text);
        return this;
    }

    /**
     * Reads back from the TextView, so it reflects the last setTitleTypeText, the XML attribute,
     * or the layout's own text.
     */
    public String getTitleTypeText() {
        return mTitleTypeTv.getText().toString();
    }



}
