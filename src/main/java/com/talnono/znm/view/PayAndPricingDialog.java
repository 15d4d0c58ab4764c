/*
 * Bottom-anchored dialog that adds up the checked goods of a route in two groups, goods still to
 * be priced and goods ready to reserve, and shows each group's item count and reference total.
 * onCreate inflates the layout, looks up the views and computes the totals from the list given to
 * the constructor. show() then stretches the window to screen width at the bottom. The two button
 * setters attach listeners only after onCreate has filled the view fields, so they must be called
 * after show().
 */
package com.talnono.znm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;

public class PayAndPricingDialog extends AlertDialog {
    private Context mContext;

    private ImageView closeIcon;
    private TextView pricingGoodsCountText;
    private TextView pricingGoodsPriceText;
    private TextView reserveGoodsCountText;
    private TextView reserveGoodsPriceText;
    private TextView pricingText;
    private TextView payAndPricingText;
    private ArrayList<GoodsBean.RouteGoodsBean> goodsListData;

    /**
     * Running totals, filled once in onCreate; each entry adds quantity times unit price in int
     * arithmetic.
     */
    private int pricingGoodsCount = 0;
    private int reserveGoodsCount = 0;
    private int pricingGoodsPrice = 0;
    private int reserveGoodsPrice = 0;
    /**
     * Only the four-argument constructor sets itemLayoutTypes; onCreate maps values above 1 to
     * position 1 and all others to 0.
     */
    private int itemLayoutTypes;
    private int position = 0;

    /**
     * This constructor and the next leave goodsListData null, so onCreate skips the totals and the
     * count and price views keep whatever the layout shows.
     */
    public PayAndPricingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public PayAndPricingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public PayAndPricingDialog(Context context, ArrayList<GoodsBean.RouteGoodsBean> goodsListData) {
        super(context, R.style.CommonDialog);
        this.mContext = context;
        this.goodsListData = goodsListData;
    }

    public PayAndPricingDialog(Context context, ArrayList<GoodsBean.RouteGoodsBean> goodsListData, int itemLayoutTypes) {
        super(context, R.style.CommonDialog);
        this.mContext = context;
        this.goodsListData = goodsListData;
        this.itemLayoutTypes = itemLayoutTypes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("out", "dialog.onCreate");
        setContentView(R.layout.dialog_pay_and_pricing_layout);
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        pricingGoodsCountText = (TextView) findViewById(R.id.pricing_goods_count_text);
        pricingGoodsPriceText = (TextView) findViewById(R.id.pricing_goods_price_text);
        reserveGoodsCountText = (TextView) findViewById(R.id.reserve_goods_count_text);
        reserveGoodsPriceText = (TextView) findViewById(R.id.reserve_goods_price_text);
        pricingText = (TextView) findViewById(R.id.pricing_text);
        payAndPricingText = (TextView) findViewById(R.id.pay_and_pricing_text);
        if (goodsListData != null) {
            goodsListData.size();
            if (itemLayoutTypes > 1) {
                position = 1;
            } else {
                position = 0;
            }
            for (GoodsBean.RouteGoodsBean bean : goodsListData) {
                int bookingStatus = ConvertUtils.stringToInt(bean.booking_status);
                // The condition below groups as: status 0, or status 1 with update_num set, or
                // status 2 with update_num set and goods type 7, 13, or 12 on a platform id other
                // than "1", because && binds tighter than ||. Any other status-2 goods fall to the
                // reserve branch.
                int goodsType = ConvertUtils.stringToInt(bean.goods_type);

                // goods that still need pricing are counted separately from goods ready to reserve
                if (bookingStatus == 0
                        || bookingStatus == 1 && bean.update_num
                        || bean.update_num && (bookingStatus == 2)
                        && (goodsType == 7 || goodsType == 13 || (goodsType == 12 && !"1".equals(bean.platform_id)))
                        ) {
                    // Unchecked goods add nothing to either group.
                    if (bean.isChecked) {
                        // A nonzero group_type switches to group quantity and group price:
                        // group_num 3 at group_price 20 adds 3 items and 60 to the total, and
                        // goods_num and goods_price are ignored.
                        if (ConvertUtils.stringToInt(bean.group_type) != 0) {
                            pricingGoodsCount += ConvertUtils.stringToInt(bean.group_num);
                            pricingGoodsPrice += ConvertUtils.stringToInt(bean.group_num) * ConvertUtils.stringToInt(bean.group_price);
                        } else {
                            pricingGoodsCount += ConvertUtils.stringToInt(bean.goods_num);
                            pricingGoodsPrice += ConvertUtils.stringToInt(bean.goods_num) * ConvertUtils.stringToInt(bean.goods_price);
                        }
                    }
                } else if (bookingStatus == 2) {
                    if (bean.isChecked) {
                        if (ConvertUtils.stringToInt(bean.group_type) != 0) {
                            reserveGoodsCount += ConvertUtils.stringToInt(bean.group_num);
                            reserveGoodsPrice += ConvertUtils.stringToInt(bean.group_num) * ConvertUtils.stringToInt(bean.group_price);
                        } else {
                            reserveGoodsCount += ConvertUtils.stringToInt(bean.goods_num);
                            reserveGoodsPrice += ConvertUtils.stringToInt(bean.goods_num) * ConvertUtils.stringToInt(bean.goods_price);
                        }
                    }
                }
            }

            // Each count label reads 共N件, 参考总价:, and each price label prefixes its total with the
            // string from FormatterUtils.getSigh().
            pricingGoodsCountText.setText("共" + pricingGoodsCount + "件" + ", 参考总价:");
            pricingGoodsPriceText.setText(FormatterUtils.getSigh() + pricingGoodsPrice);
            reserveGoodsCountText.setText("共" + reserveGoodsCount + "件" + ", 参考总价:");
            reserveGoodsPriceText.setText(FormatterUtils.getSigh() + reserveGoodsPrice);
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses first, then records the Select_Close analytics event against the
                // dialog's context.
                MobclickAgent.onEvent(mContext, "Select_Close");
            }
        });
    }

    /**
     * 设置预约并询价按钮的点击监听
     *
     * @param onClickListener ：点击监听
     */
    public void setPayAndPricingClickListener(final View.OnClickListener onClickListener) {
        // payAndPricingText is assigned only in onCreate, which Dialog runs on the first show().
        // Calling this earlier, or with a null listener, does nothing and reports nothing.
        if (onClickListener != null && payAndPricingText != null) {
            payAndPricingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's callback runs before the dialog is dismissed and the
                    // Select_PayAndPricing event is logged.
                    onClickListener.onClick(v);
                    dismiss();
                    MobclickAgent.onEvent(mContext, "Select_PayAndPricing");
                }
            });
        }
    }

    /**
     * 设置询价按钮的点击监听
     *
     * @param onClickListener ：点击监听
     */
    public void setPricingClickListener(final View.OnClickListener onClickListener) {
        // Same null guard and call-order rule as the pay-and-pricing setter; the wrapped callback
        // is followed by dismiss and the Select_Pricing event.
        if (onClickListener != null && pricingText != null) {
            pricingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                    dismiss();
                    MobclickAgent.onEvent(mContext, "Select_Pricing");
                }
            });
        }
    }

    @Override
    public void show() {
        // Window attributes are changed only after super.show(), which runs onCreate on the first
        // call and attaches the window. Width is then set to the device screen width and gravity
        // to the bottom, so the dialog sits as a full-width bottom panel with the choose-dialog
        // animation.
        super.show();
        Window window = getWindow();
        window.setWindowAnimations(R.style.CommonChooseDialogAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = AndroidPlatformUtil.getDeviceScreenWidth(getContext());
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }
}
