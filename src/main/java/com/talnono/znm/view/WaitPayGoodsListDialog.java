/*
 * Shows a bottom-anchored dialog listing unpaid goods rows with checkboxes and a running total on
 * the pay button, and on pay opens SelectPayActivity with the selected ids and that total. The
 * constructor keeps the order ids and the caller's row list. onCreate, run by the first show, sums
 * the rows and binds an adapter whose row clicks flip each item's isSelected and move totalPrice
 * up or down. onClick handles close and pay. dismiss marks every row selected again, so totalPrice
 * and the isSelected flags, both shared with the adapter, agree on the next show.
 */
package com.talnono.znm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.util.FormatterUtils;

import java.util.List;

public class WaitPayGoodsListDialog extends AlertDialog implements View.OnClickListener {

    private ImageView closeIcon;

    private ListView goodsList;

    private TextView payText;

    /**
     * What the pay button runs: this dialog's own pay flow, unless setPayClickListener replaced it.
     */
    private View.OnClickListener payClickListener = this;

    /**
     * Passed unchanged to SelectPayActivity.enter; only the four-argument constructor sets these,
     * so they are null after the other two.
     */
    private String orderId;
    private String orderNo;

    /**
     * Sum of total_price of selected rows; onCreate sums it once, and dismiss() adds back the rows
     * it selects again, so it stays right for the next show.
     */
    private Double totalPrice = 0D;

    /**
     * The caller's list itself: the dialog writes isSelected on its items, so the caller sees
     * every toggle and the reset in dismiss.
     */
    private List<GoodsBean.DifferenceBean> goodsListData;

    /**
     * Emptied at each pay click, which then fills it with the selected ids.
     */
    private StringBuilder goodsIds = new StringBuilder();

    public WaitPayGoodsListDialog(Context context ,String orderId,String orderNo,List<GoodsBean.DifferenceBean> goodsListData) {
        super(context, R.style.CommonDialog);
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.goodsListData = goodsListData;
    }

    /**
     * Leaves the row list null, so onCreate binds no adapter and a pay click only dismisses.
     */
    public WaitPayGoodsListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public WaitPayGoodsListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Turns a price string into a Double, giving 0 for null, empty or unparseable text: "12.50"
     * gives 12.5, "abc" prints a stack trace and gives 0.
     */
    private Double getGoodsPrice(String goodsPrice) {
        Double price = 0D;
        if (!TextUtils.isEmpty(goodsPrice)) {
            try {
                price = Double.parseDouble(goodsPrice);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }

        return price;
    }

    @Override
    public void dismiss() {
        // Every row is marked selected again, and the price of each row that was off is added
        // back, so the next show pays the all-selected total.
        if (goodsListData != null) {
            for (int i = 0; i < goodsListData.size(); i++) {
                if (!goodsListData.get(i).isSelected) {
                    totalPrice += getGoodsPrice(goodsListData.get(i).total_price);
                }
                goodsListData.get(i).isSelected = true;
            }
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Both the close icon and the default pay listener land here; any other id does nothing.
        switch (v.getId()) {
            case R.id.close_icon:
                dismiss();
                break;
            case R.id.pay_text:
                if (goodsListData != null) {
                    // The builder is a field reused across clicks, so earlier ids must be cleared
                    // first.
                    goodsIds.setLength(0);
                    for (int i = 0; i < goodsListData.size(); i++) {
                        if (goodsListData.get(i).isSelected) {
                            // With ids 7 and 9 selected this builds "7,9,", and the next step
                            // trims it to "7,9".
                            goodsIds.append(goodsListData.get(i).difference_id + ",");
                        }
                    }
                    // drop the trailing comma
                    if (goodsIds.length() > 0) {
                        goodsIds.deleteCharAt(goodsIds.length() - 1);
                    }
                    // totalPrice+"" is Double.toString, not formatPrice, so 15.5 is sent as
                    // "15.5". If nothing is selected, the ids string is empty.
                    SelectPayActivity.enter(getContext(), 3, orderId,orderNo,goodsIds.toString(),totalPrice+"");
                }
                // Runs even without data; dismiss then restores the all-selected state.
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait_pay_goods_list_layout);
        closeIcon = findViewById(R.id.close_icon);
        goodsList = findViewById(R.id.goods_list);
        payText = findViewById(R.id.pay_text);
        if (goodsListData != null && goodsListData.size() > 0) {
            // With more than four rows the list is given the full screen height; four or fewer
            // keep the height from the layout.
            if (goodsListData.size() > 4) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goodsList.getLayoutParams();
                layoutParams.height = AndroidPlatformUtil.getDeviceScreenHeight(getContext());
                goodsList.setLayoutParams(layoutParams);
            }
            for (int i = 0; i < goodsListData.size(); i++) {
                // Every row is summed whether or not it is selected, so the total matches the
                // checkboxes only when rows arrive selected, as dismiss leaves them.
                totalPrice += getGoodsPrice(goodsListData.get(i).total_price);
                // Rewritten on each pass; the last pass shows the full sum, e.g. rows "10" and
                // "5.5" give formatPrice(15.5).
                payText.setText("确认支付"+ FormatterUtils.formatPrice(totalPrice.doubleValue()));
            }
            goodsList.setAdapter(new BaseCommonAdapter<GoodsBean.DifferenceBean>(getContext(), goodsListData, R.layout.item_wait_pay_goods_layout) {
                @Override
                public void convert(final BaseViewHolder viewHolder, final GoodsBean.DifferenceBean item) {
                    viewHolder.setText(R.id.goods_name_text, item.goods_name,true);
                    viewHolder.setText(R.id.goods_price_text, FormatterUtils.formatPrice(item.total_price),true);
                    // The icon is set from isSelected on every bind, because ListView reuses row
                    // views for other items.
                    viewHolder.setImageResource(R.id.checkbox_icon, item.isSelected ? R.drawable.companion_selected_icon : R.drawable.companion_unselected_icon);
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click flips the flag and moves the total by this row's price.
                            // The text here uses the sign plus String.valueOf, so it can show more
                            // decimals than formatPrice would.
                            item.isSelected = !item.isSelected;
                            if (item.isSelected) {
                                totalPrice = totalPrice + getGoodsPrice(item.total_price);
                                viewHolder.setImageResource(R.id.checkbox_icon, R.drawable.companion_selected_icon);
                                String symbol = FormatterUtils.getPriceSign();
                                String priceStr = String.valueOf(totalPrice);
                                payText.setText("确认支付" + symbol + priceStr);
                                // Makes the button clickable again, since an earlier deselect may
                                // have dropped the total to zero.
                                setPayTextBackground(true);
                            } else {
                                totalPrice = totalPrice - getGoodsPrice(item.total_price);
                                viewHolder.setImageResource(R.id.checkbox_icon, R.drawable.companion_unselected_icon);
                                // When the total falls below half a cent, so float error left
                                // from the sums counts as zero, the button shows no amount and
                                // stops taking clicks.
                                if (totalPrice < 0.005) {
                                    payText.setText("确认支付");
                                    setPayTextBackground(false);
                                } else {
                                    String symbol = FormatterUtils.getPriceSign();
                                    String priceStr = String.valueOf(totalPrice);
                                    payText.setText("确认支付" + symbol + priceStr);
                                }
                            }
                        }
                    });
                }
            });
        }
        closeIcon.setOnClickListener(this);
        // By default this is the dialog itself, so a pay click reaches onClick's pay_text case.
        payText.setOnClickListener(payClickListener);
    }

    /**
     * Replaces the default pay flow with the given listener, before or after show, and leaves the
     * dialog open.
     */
    public void setPayClickListener(View.OnClickListener listener) {
        // Stored so that onCreate attaches it if show has not run yet; once the view exists it is
        // attached at once.
        payClickListener = listener;
        if (payText != null) {
            payText.setOnClickListener(listener);
        }
    }

    /**
     * Needs payText, so it works only after onCreate. Only row clicks call it here, turning clicks
     * on or off together with the matching background.
     */
    public void setPayTextBackground(boolean clickable){
        if (clickable){
            payText.setClickable(true);
            payText.setBackgroundResource(R.drawable.pay_button_bg);
        }else{
            payText.setClickable(false);
            payText.setBackgroundResource(R.drawable.common_corner_button_no_clickable_bg);
        }
    }

    @Override
    public void show() {
        // The window settings come after super.show, so each show sets the animation, full screen
        // width and bottom gravity.
        super.show();
        Window window = getWindow();
        window.setWindowAnimations(R.style.CommonChooseDialogAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AndroidPlatformUtil.getDeviceScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }


}
