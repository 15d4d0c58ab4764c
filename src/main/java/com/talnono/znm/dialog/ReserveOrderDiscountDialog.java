/*
 * Shows a bottom-anchored, screen-wide price breakdown: the total price, the amount actually paid,
 * and one row per discount entry. The constructor only stores the three values. onCreate inflates
 * the layout and fills it, and show widens the window after it is displayed.
 */
package com.talnono.znm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.bean.DiscountPriceBean;
import com.talnono.znm.util.FormatterUtils;

import java.util.List;

public class ReserveOrderDiscountDialog extends AlertDialog{
    private String totalPrice;
    private String realPrice;
    private List<DiscountPriceBean> discountList;

    /**
     * The prices stay as raw strings here and are formatted only in onCreate, so FormatterUtils
     * alone decides how they render.
     */
    public ReserveOrderDiscountDialog(Context context, String totalPrice, String realPrice, List<DiscountPriceBean> discountList) {
        super(context, R.style.CommonDialog);
        this.totalPrice = totalPrice;
        this.realPrice = realPrice;
        this.discountList = discountList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reserve_order_discount_layout);
        TextView totalPriceText = findViewById(R.id.total_price_text);
        TextView realPriceText = findViewById(R.id.real_price_text);
        LinearLayout discountLayout = findViewById(R.id.discount_layout);
        totalPriceText.setText(FormatterUtils.formatPrice(totalPrice));
        // Only the paid amount carries a label prefix; the total is shown as the bare formatted
        // price.
        realPriceText.setText("实付: "+FormatterUtils.formatPrice(realPrice));
        initDiscountLayout(discountLayout);
    }

    @Override
    public void show() {
        // The attributes are changed after super.show(), once the window exists, so the full
        // screen width and bottom gravity override what the CommonDialog style gives.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = AndroidPlatformUtil.getDeviceScreenWidth(); //设置宽度
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    private void initDiscountLayout(LinearLayout discountLayout) {
        // A null or empty list adds no rows, leaving the discount container with only what the
        // layout file puts in it.
        if(ListUtils.isEmpty(discountList)){
            return;
        }
        // One params object serves every row: full width and 40 dp high, converted to pixels once
        // before the loop.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,AndroidPlatformUtil.dpToPx(40));
        for(DiscountPriceBean bean:discountList){
            // Each entry inflates a fresh row with no parent, so the params passed to addView set
            // its size; rows appear in list order.
            View view = View.inflate(getContext(),R.layout.item_reserve_order_discount_layout,null);
            TextView titleText = view.findViewById(R.id.title_text);
            TextView priceText = view.findViewById(R.id.price_text);
            titleText.setText(bean.title);
            priceText.setText(FormatterUtils.formatPrice(bean.price,true));
            discountLayout.addView(view,params);
        }
    }
}
