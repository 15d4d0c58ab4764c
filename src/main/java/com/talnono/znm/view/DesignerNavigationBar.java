/*
 * A title bar that inflates designer_view_navigationbar into itself and exposes setters for the
 * images, text, visibility and click listeners of its child views. Setters other than
 * setMessageStatus return this, so calls can be chained. The message area and the convert-schedule
 * area are shown one at a time: showing either hides the other. hasMsg, set by setMessageStatus,
 * lets showRightMsg restore the red dot state when the message area is shown again, and
 * text-related setters apply the app typeface through ZnmApplication.setTypeface.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

public class DesignerNavigationBar extends RelativeLayout {
    protected ImageView ivLeft;
    protected ImageView ivRight;
    protected TextView tvTitle;
    protected TextView rightTv;
    protected RelativeLayout relate_msg;
    protected ImageView msg_red_point;
    protected TextView msg_content;
    protected RelativeLayout order_type;
    protected RelativeLayout relate_convert_schedule;
    protected TextView convert_content;
    protected ImageView iv_order_type;
    /**
     * Defaults to false, so the red dot stays hidden in showRightMsg until setMessageStatus(true)
     * is called.
     */
    private boolean hasMsg;


    /**
     * 顶部标题栏
     */
    public DesignerNavigationBar(Context context, AttributeSet attrs) {
        // The only constructor takes an AttributeSet, matching inflation from XML.
        super(context, attrs);

        // Passing this as the root attaches the layout's views directly under this bar, so the
        // lookups below search the inflated content.
        LayoutInflater.from(context).inflate(R.layout.designer_view_navigationbar, this);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rightTv = (TextView) findViewById(R.id.rightTv);
        relate_msg = (RelativeLayout) findViewById(R.id.relate_msg);
        iv_order_type = (ImageView) findViewById(R.id.iv_order_type);
        msg_red_point= (ImageView) findViewById(R.id.msg_red_point);
        msg_content = (TextView) findViewById(R.id.msg_content);
        order_type = (RelativeLayout) findViewById(R.id.order_type);
        relate_convert_schedule= (RelativeLayout) findViewById(R.id.relate_convert_schedule);
        convert_content = (TextView) findViewById(R.id.convert_content);
    }

    /**
     * 设置左键图片
     **/
    public DesignerNavigationBar setLeftBtn(int resId) {
        ivLeft.setImageResource(resId);
        return this;
    }

    /**
     * 显示左键
     **/
    public DesignerNavigationBar showLeftBtn() {
        ivLeft.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 左键点击事件
     **/
    public DesignerNavigationBar setLeftOnClkListener(View.OnClickListener onClkListener) {
        ivLeft.setOnClickListener(onClkListener);
        return this;
    }

    /**
     * 隐藏右键按扭
     **/
    public DesignerNavigationBar hideRightBtn() {
        ivRight.setVisibility(View.GONE);
        return this;
    }

    /**
     * 隐藏右键文字
     **/
    public DesignerNavigationBar hideRightText() {
        rightTv.setVisibility(GONE);
        // The typeface is applied even while the text is being hidden, so it is already set if the
        // text is shown later.
        ZnmApplication.setTypeface(rightTv);
        return this;
    }

    /**
     * 隐藏订单类型
     **/
    public DesignerNavigationBar showOrderType(boolean visiable) {
        if (visiable) {
            iv_order_type.setVisibility(View.GONE);
        } else {
            iv_order_type.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 订单类型
     **/
    public DesignerNavigationBar NoSetOrderType() {
        order_type.setEnabled(false);
        return this;
    }

    public DesignerNavigationBar YesSetOrderType() {
        order_type.setEnabled(false);
        return this;
    }
 /**
     * 是否有信息
     */

    public void setMessageStatus(boolean hasMsg){
        // The flag is stored so showRightMsg can reapply it. The dot's visibility also changes
        // right away, even if the message area is currently hidden.
        this.hasMsg=hasMsg;
        if(hasMsg){
            msg_red_point.setVisibility(View.VISIBLE);
        }else {
            msg_red_point.setVisibility(View.GONE);
        }

    }

    /**
     * 订单类型监听
     */
    public DesignerNavigationBar setOrderType(OnClickListener onClickListener) {
        order_type.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 右边转换日程的点击事件
     */
    public DesignerNavigationBar setConvertOnClickListener(OnClickListener onClickListener){
        this.relate_convert_schedule.setOnClickListener(onClickListener);
        return this;
    }


    /**
     * 显示右键按扭
     **/
    public DesignerNavigationBar showRightBtn() {
        ivRight.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 隐藏右边的转换日程
     */
    public DesignerNavigationBar hideRightConvert() {
        relate_convert_schedule.setVisibility(View.GONE);
        return this;
    }

    /**
     * 显示右边的转换日程
     */
    public DesignerNavigationBar showRightConvert() {

        // Hiding the message area first keeps the two right-side areas from showing together.
        hideRightMsg();
        relate_convert_schedule.setVisibility(View.VISIBLE);
        ZnmApplication.setTypeface(convert_content);
        return this;
    }

    /**
     * 隐藏右边的信息
     */
    public DesignerNavigationBar hideRightMsg() {
        relate_msg.setVisibility(View.GONE);
        return this;
    }

    /**
     * 显示右边的信息
     */
    public DesignerNavigationBar showRightMsg() {
        // The convert area is hidden first for the same reason, then the red dot is set from the
        // last setMessageStatus value.
        hideRightConvert();
        relate_msg.setVisibility(View.VISIBLE);
        ZnmApplication.setTypeface(msg_content);
        if(hasMsg){
            msg_red_point.setVisibility(View.VISIBLE);
        }else {
            msg_red_point.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置右键图片
     **/
    public DesignerNavigationBar setRightBtn(int resId) {
        ivRight.setImageResource(resId);
        return this;
    }

    /**
     * 右键点击事件
     **/
    public DesignerNavigationBar setRightOnClkListener(View.OnClickListener onClkListener) {
        ivRight.setOnClickListener(onClkListener);
        return this;
    }


    /**
     * 设置标题
     **/
    public DesignerNavigationBar setTitle(CharSequence title) {
        tvTitle.setText(title);
        // The typeface is reapplied after each text change.
        ZnmApplication.setTypeface(tvTitle);
        return this;
    }

    /**
     * 显示右键文字(区别右键)<br>
     **/
    public DesignerNavigationBar showRightText() {
        rightTv.setVisibility(View.VISIBLE);
        ZnmApplication.setTypeface(rightTv);
        return this;
    }

    /**
     * 设置右键文字
     **/
    public DesignerNavigationBar setRightText(CharSequence text) {
        rightTv.setText(text);
        ZnmApplication.setTypeface(rightTv);
        return this;
    }
    /**
     * 设置右键文字大小
     **/
    public DesignerNavigationBar setRightTextSize(float size) {
        // TextView.setTextSize(float) reads the value in sp.
        rightTv.setTextSize(size);
        return this;
    }

    /**
     * 右键点击事件
     **/
    public DesignerNavigationBar setRightTextOnClkListener(View.OnClickListener onClkListener) {
        rightTv.setOnClickListener(onClkListener);
        return this;
    }

    /**
     * 右键信息点击事件
     **/
    public DesignerNavigationBar setMsgOnClickListener(OnClickListener onClickListener){
        relate_msg.setOnClickListener(onClickListener);
        return this;
    }


}
