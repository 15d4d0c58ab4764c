/*
 * Shows a non-cancelable dialog listing goods whose price changed, with the order's new total and
 * its overall change. setValue stores the data, and show() creates the dialog, which runs
 * onCreate: it reads those fields, fills the header and binds one adapter row per
 * PriceChangesBean. setValue must therefore come before the first show(). setOnPayClickListener
 * uses payText, which onCreate assigns, so it must come after show(). show() then resizes the
 * window width.
 */
package com.talnono.znm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.PriceChangesBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;

import java.util.ArrayList;

/**
 * Description : 商品价格变动对话框
 */
public class GoodsPriceChangedDialog extends AlertDialog {

    /**
     * View references stay null until onCreate runs, so nothing may touch them before show().
     */
    private ListView goodsList;
    private TextView totalPriceText;
    private TextView changedPriceText;
    private TextView cancelText;
    private TextView payText;

    /**
     * Raw strings from setValue; onCreate formats or converts them only when the dialog is
     * created.
     */
    private String totalPrice;
    private String changedPrice;
    private ArrayList<PriceChangesBean> goodsListData;

    public GoodsPriceChangedDialog(Context context) {
        super(context);
    }

    public GoodsPriceChangedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public GoodsPriceChangedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_price_changed_layout);
        goodsList = (ListView) findViewById(R.id.goods_list);
        totalPriceText = (TextView) findViewById(R.id.total_price_text);
        changedPriceText = (TextView) findViewById(R.id.changed_price_text);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        payText = (TextView) findViewById(R.id.pay_text);
        totalPriceText.setText(FormatterUtils.formatPrice(totalPrice));
        // A zero overall change hides the header change text, because setChangedPriceText sets
        // GONE for 0.
        setChangedPriceText(changedPriceText, ConvertUtils.stringToInt(changedPrice));
        // With a null list the ListView gets no adapter and stays empty, while the totals and
        // buttons still work.
        if (goodsListData != null) {
            // Above three rows the list is capped at 176 dp so it scrolls inside the dialog; with
            // three or fewer rows it keeps the height from the layout XML, e.g. 5 items get 176 dp
            // and 2 items do not.
            if (goodsListData.size() > 3) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goodsList.getLayoutParams();
                params.height = AndroidPlatformUtil.dpToPx(176, getContext());
                goodsList.setLayoutParams(params);
            }
            goodsList.setAdapter(new BaseCommonAdapter<PriceChangesBean>(getContext(), goodsListData, R.layout.item_goods_price_changed_layout) {
                @Override
                public void convert(BaseViewHolder helper, PriceChangesBean item) {
                    helper.setText(R.id.goods_name_text, item.goods_name, true);
                    helper.setText(R.id.goods_detail_text, item.goods_text + " 共" + item.goods_num + "间", true);
                    TextView totalPriceText = (TextView) helper.getView(R.id.total_price_text);
                    TextView changedPriceText = (TextView) helper.getView(R.id.changed_price_text);
                    // A negative total_price marks a row with too few rooms: the row shows the
                    // shortage text in orange-red and hides its change text.
                    if (ConvertUtils.stringToInt(item.total_price) < 0) {
                        totalPriceText.setText("房源不足");
                        totalPriceText.setTextColor(GoodsPriceChangedDialog.this.getContext().getResources().getColor(R.color.orange_red));
                        changedPriceText.setVisibility(View.GONE);
                    } else {
                        totalPriceText.setText(FormatterUtils.formatPrice(item.total_price));
                        totalPriceText.setTextColor(GoodsPriceChangedDialog.this.getContext().getResources().getColor(R.color.gray_33));
                        // Visibility is set back to VISIBLE before setChangedPriceText, because
                        // that method only ever sets GONE; without it a recycled row hidden for a
                        // zero change would stay hidden.
                        changedPriceText.setVisibility(View.VISIBLE);
                        setChangedPriceText(changedPriceText, ConvertUtils.stringToInt(item.change_price));
                    }
                }
            });
        }
        // By default both buttons only dismiss; setOnPayClickListener replaces the pay handler
        // later.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsPriceChangedDialog.this.dismiss();
            }
        });
        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsPriceChangedDialog.this.dismiss();
            }
        });
        // The back key and outside taps cannot close the dialog, so only the two buttons dismiss
        // it.
        setCancelable(false);
    }

    /**
     * 设置价格变动显示文字
     */
    private void setChangedPriceText(TextView textView, int changedPrice) {
        // The sign picks wording and color, and the amount is shown without its sign: +30 gives
        // the rise text with the price sign and 30 in orange, and -30 gives the drop text with 30
        // in the theme color.
        if (changedPrice > 0) {
            textView.setTextColor(getContext().getResources().getColor(R.color.orange));
            textView.setText("上涨" + FormatterUtils.getPriceSign() + changedPrice);
        } else if (changedPrice < 0){
            textView.setTextColor(getContext().getResources().getColor(R.color.theme_color));
            textView.setText("下降" + FormatterUtils.getPriceSign() + Math.abs(changedPrice));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置立即支付点击事件
     */
    public void setOnPayClickListener(final View.OnClickListener listener) {
        // The caller's listener runs first, and the dialog is dismissed even when that listener
        // throws nothing back.
        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                GoodsPriceChangedDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置业务数据
     */
    public void setValue(String totalPrice, String changedPrice, ArrayList<PriceChangesBean> goodsListData) {
        this.totalPrice = totalPrice;
        this.changedPrice = changedPrice;
        this.goodsListData = goodsListData;
    }

    @Override
    public void show() {
        // This runs after super.show(), so onCreate has run and the window exists; the width set
        // here then applies to the shown window.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is the screen width minus 80 dp; on a 1080 px screen where 80 dp is 240 px,
        // the dialog is 840 px wide.
        params.width = AndroidPlatformUtil.getDeviceScreenWidth(getContext()) - AndroidPlatformUtil.dpToPx(80, getContext());
        getWindow().setAttributes(params);
    }

}
