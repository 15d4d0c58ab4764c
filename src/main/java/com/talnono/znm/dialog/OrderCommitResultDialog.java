/*
 * Shows the result after an order is submitted: the final price with any voucher and member
 * discount applied, a line saying how much was taken off, and a link to a discount web page. The
 * constructor stores the order id, price and largest voucher as strings, onCreate lays out the
 * views, and setPrice parses the strings and writes both price texts. Touching outside does not
 * close the dialog; only the close button does. show sets a window animation after the window is
 * displayed.
 */
package com.talnono.znm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;

import java.text.DecimalFormat;

public class OrderCommitResultDialog extends AlertDialog {

    private String orderId;
    private String orderPrice;
    private String maxVoucher;

    public OrderCommitResultDialog(Context context, String orderId, String orderPrice,
                                   String maxVoucher) {
        super(context, R.style.OrderResultDialog);
        this.orderId = orderId;
        this.orderPrice = orderPrice;
        this.maxVoucher = maxVoucher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches are ignored, so the user must use the close button or the back key.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_order_commit_result_layout);
        TextView priceView = (TextView) findViewById(R.id.custom_price_text);
        TextView discountText = (TextView) findViewById(R.id.discount_desc_text);
        TextView customText = (TextView) findViewById(R.id.custom_sign_text);
        TextView discountPriceView = (TextView) findViewById(R.id.discount_price_text);
        TextView discountSignView = (TextView) findViewById(R.id.discount_sign_text);
        View inviteIcon = findViewById(R.id.invite_icon);
        View close = findViewById(R.id.close);
        View contentView = findViewById(R.id.content_layout);
        // The raw price is shown first, then replaced by setPrice with the discounted price.
        priceView.setText(orderPrice);
        setPrice(priceView, discountText);
        ZnmApplication.applyDinotFont(priceView);
        ZnmApplication.applyDinotFont(customText);
        ZnmApplication.applyDinotFont(discountPriceView);
        ZnmApplication.applyDinotFont(discountSignView);

        //设置内容背景
        ViewBgUtils.setShapeBg(contentView,0, Color.WHITE,
                AndroidPlatformUtil.dpToPx(16));

        inviteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The discount URL from ServerConfig is a format string, and the order id fills
                // its placeholder.
                WebViewActivity.enter(getContext(), String.format(ServerConfig.getDiscountUrl(), orderId));
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The voucher is subtracted first and the member rate then multiplies the rest. For example,
     * price 100, voucher 20 and rate 0.8 give 64, with 36 shown as removed.
     */
    public void setPrice(TextView priceView, TextView discountText) {
        int price = ConvertUtils.stringToInt(orderPrice);
        int voucher = ConvertUtils.stringToInt(maxVoucher);
        float vipDiscountRate = UserManager.getInstance(getContext()).getVipDiscountRace();
        float priceFinal = price - voucher;

        // The member discount applies only when the user's vip id is "1" and the rate is above
        // zero; otherwise only the voucher counts.
        if ("1".equals(UserManager.getInstance(getContext()).getVipId())
                && vipDiscountRate > 0){
            priceFinal = priceFinal * vipDiscountRate;
            DecimalFormat df = new DecimalFormat("#.##");
            if (voucher > 0){
                // If the voucher and discount leave nothing to pay, the reduction shown is the
                // whole price and the price shown is 0.
                if (priceFinal > 0){
                    discountText.setText("(券＋会员折扣已减 " + df.format(price - priceFinal) + "元)");
                    // priceFinal is a float, so its text keeps a decimal part, for example "64.0
                    // ", while the reduction is formatted with "#.##".
                    priceView.setText(priceFinal + " ");
                } else {
                    discountText.setText("(券＋会员折扣已减 " + price + "元)");
                    priceView.setText("0");
                }
            } else {
                if (priceFinal > 0){
                    discountText.setText("(会员折扣已减 " + df.format(price - priceFinal) + "元)");
                    priceView.setText(priceFinal + " ");
                } else {
                    discountText.setText("(会员折扣已减 " + price + "元)");
                    priceView.setText("0 ");
                }
            }
        } else {
            if (voucher > 0) {
                if (priceFinal > 0) {
                    // Without a member discount the reduction is the voucher itself, for example
                    // price 100 and voucher 20 show 20 removed and "80.0 ".
                    discountText.setText("(券已减 " + voucher + "元)");
                    priceView.setText(priceFinal + " ");
                } else {
                    discountText.setText("(券已减 " + price + "元)");
                    priceView.setText("0 ");
                }
            } else {
                // With no voucher and no member discount, the parsed whole price is shown and the
                // reduction text is cleared.
                priceView.setText(price + "");
                discountText.setText("");
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The animation is set after super.show, once the window has been displayed.
        getWindow().setWindowAnimations(R.style.CommitOrderResultDialogAnimation);
    }
}
