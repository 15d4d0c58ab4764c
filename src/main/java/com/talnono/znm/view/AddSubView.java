/*
 * Quantity stepper in which two image buttons raise or lower an integer within a min/max range and
 * report each change to an optional listener. init inflates the layout and wires both buttons to
 * onClick, which calls increase or reduction depending on the view id. The minus icon switches to
 * a "none" image when the value reaches the minimum and switches back when the value moves one
 * step above it.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnono.app.R;

/**
 * 数量加减选择控件
 */
public class AddSubView extends LinearLayout implements View.OnClickListener {

    private ImageView addIv, subIv;
    private IValueChangeListener valueChangeListener;
    private int mMin, mMax;
    /**
     * Starts at 0; only the buttons change it, one step at a time.
     */
    private int curValue;

    public AddSubView(Context context) {
        super(context);
        init(context);
    }

    public AddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void increase() {
        if (curValue < mMax) {
            curValue += 1;
            if (valueChangeListener != null)
                valueChangeListener.onValueChanged(curValue);

            // Only the step off the minimum swaps the icon back, for example going from 0 to 1
            // with min 0; later steps leave the icon alone.
            if (curValue == mMin + 1) {
                subIv.setImageResource(R.drawable.sub); //离开最小值后恢复减号图标
            }
        }
    }

    private void init(Context context) {
        mMin = 0;
        mMax = Integer.MAX_VALUE; //设置默认值
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_add_sub, this);
        addIv = (ImageView) this.findViewById(R.id.addIv);
        addIv.setOnClickListener(this);
        subIv = (ImageView) this.findViewById(R.id.subIv);
        subIv.setOnClickListener(this);
    }

    private void reduction() {
        if (curValue > mMin) {
            curValue -= 1;
            if (valueChangeListener != null)
                valueChangeListener.onValueChanged(curValue);

            if (curValue == mMin) {
                subIv.setImageResource(R.drawable.sub_none);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subIv:
                reduction();
                break;
            case R.id.addIv:
                increase();
                break;
        }
    }

    /**
     * Changes only the bounds; the current value and the minus icon stay as they are.
     */
    public void setMinMaxVal(int min, int max) {
        mMin = min;
        mMax = max;
    }

    public void setValueChangeListener(IValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public interface IValueChangeListener {
        void onValueChanged(int val);
    }
}
