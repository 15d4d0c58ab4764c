/*
 * Shows an order's price breakdown as a zoom-in overlay built row by row from a PriceListBean
 * passed as a serializable extra. The three enter overloads differ only in which extras they add:
 * day count and total, a hide-total flag, or day count, total and a small-pack flag. initActivity
 * reads the extras into fields. It then adds one 48 dp row per entry of finished, then diff, then
 * refund, and finally an optional total row. Colour b1 marks non-negative amounts and z1 marks
 * negative or starred ones. The screen closes on the close button or on a touch that barely moves
 * vertically.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.bean.OrderDetailBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;

public class PriceDetailActivity extends BaseActivity {
    private LinearLayout customize_price_layout;
    private LinearLayout closeLayout;
    Resources res;
    /**
     * Y of the last ACTION_DOWN, used for tap detection rather than scroll position.
     */
    private float scrollY;
    OrderDetailBean.OrderDetailDataBean.PriceListBean price_list;
    String day_num;
    String sum_price;
    private boolean hidePrice;
    private boolean isSmallPack;
    private ScrollView scrollView;

    /**
     * Leaves hide_total_price and is_small_pack unset, so both read as false: the total row is
     * shown and labelled "实付：".
     */
    public static void enter(Context context, OrderDetailBean.OrderDetailDataBean.PriceListBean price_list, String day_num, String sum_price) {
        Intent intent = new Intent(context, PriceDetailActivity.class);
        intent.putExtra("pricelist", price_list);
        intent.putExtra("day_num", day_num);
        intent.putExtra("sum_price", sum_price);
        context.startActivity(intent);
    }

    /**
     * Sends no day_num or sum_price, so the first finished row shows no per-day split, and if the
     * total row is shown its amount text is null and displays empty.
     */
    public static void enter(Context context, OrderDetailBean.OrderDetailDataBean.PriceListBean price_list, boolean hideTotalPrice) {
        Intent intent = new Intent(context, PriceDetailActivity.class);
        intent.putExtra("pricelist", price_list);
        intent.putExtra("hide_total_price", hideTotalPrice);
        context.startActivity(intent);
    }

    /**
     * The small-pack flag only changes the total label to "合计：".
     */
    public static void enter(Context context, OrderDetailBean.OrderDetailDataBean.PriceListBean price_list, String day_num, String sum_price, boolean isSmallPack) {
        Intent intent = new Intent(context, PriceDetailActivity.class);
        intent.putExtra("pricelist", price_list);
        intent.putExtra("day_num", day_num);
        intent.putExtra("sum_price", sum_price);
        intent.putExtra("is_small_pack", isSmallPack);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with getLayoutResId: the previous screen holds still while this one zooms out.
        overridePendingTransition(R.anim.anmi_hold, R.anim.zoomout);

    }

    @Override
    protected int getLayoutResId() {
        // The previous screen holds still while this one zooms in.
        overridePendingTransition(R.anim.zoomin, R.anim.anmi_hold);
        return R.layout.activity_price_detail_layout;
    }

    @Override
    protected void getViews() {
        customize_price_layout = (LinearLayout) findViewById(R.id.customize_price_layout);
        closeLayout = (LinearLayout) findViewById(R.id.close_layout);
        scrollView = findViewById(R.id.scroll_view);
    }

    @Override
    protected void initActivity() {
        res = getResources();
        price_list = (OrderDetailBean.OrderDetailDataBean.PriceListBean) getIntent().getSerializableExtra("pricelist");
        day_num = getIntent().getStringExtra("day_num");
        sum_price = getIntent().getStringExtra("sum_price");
        hidePrice = getIntent().getBooleanExtra("hide_total_price", false);
        isSmallPack = getIntent().getBooleanExtra("is_small_pack", false);

        // Removes any rows from the layout file before the rows are added below.
        customize_price_layout.removeAllViews();
        // With no price list only the close listeners are installed.
        if (price_list != null) {

            //第一部分完成价格
            if (!ListUtils.isEmpty(price_list.finished)) {
                for (int i = 0; i < price_list.finished.size(); i++) {
                    OrderDetailBean.OrderDetailDataBean.PriceDetail priceDetail = price_list.finished.get(i);
                    View view = View.inflate(this, R.layout.view_route_order_detail_nomal, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(48)));
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    TextView tv_desc = view.findViewById(R.id.tv_desc);
                    TextView tv_mark = view.findViewById(R.id.tv_mark);
                    TextView tv_sign = view.findViewById(R.id.tv_sign);
                    tv_title.setText(priceDetail.title);


                    // The first finished entry is always drawn in b1 and is the only one that can
                    // carry the per-day split.
                    if (i == 0) {
                        tv_desc.setTextColor(res.getColor(R.color.b1));
                        tv_mark.setTextColor(res.getColor(R.color.b1));
                        if (!TextUtils.isEmpty(day_num) && ConvertUtils.stringToInt(day_num) != 0) {
                            // Integer division: price 1000 over 3 days shows 333*3; a day_num that
                            // converts to 0 shows no per-day split.
                            tv_desc.setText(FormatterUtils.formatPriceWithDecimal(priceDetail.price)
                                    + " (" + FormatterUtils.getPriceSign() + ConvertUtils.stringToInt(priceDetail.price) / ConvertUtils.stringToInt(day_num) + "*" + day_num + ")");
                        } else {
                            tv_desc.setText(FormatterUtils.formatPriceWithDecimal(priceDetail.price));
                        }
                        customize_price_layout.addView(view);
                    } else {
                        // For later rows a negative amount is shown as its absolute value with the
                        // sign view visible: "-50.5" becomes stringToFloat 50.5 and the text
                        // "50.5".
                        if (ConvertUtils.stringToInt(priceDetail.price) >= 0) {
                            tv_mark.setTextColor(res.getColor(R.color.b1));
                            tv_desc.setTextColor(res.getColor(R.color.b1));
                            tv_desc.setText(FormatterUtils.formatPriceWithDecimal(priceDetail.price));
                        } else {
                            tv_mark.setTextColor(res.getColor(R.color.z1));
                            tv_desc.setTextColor(res.getColor(R.color.z1));
                            tv_sign.setVisibility(View.VISIBLE);
                            tv_desc.setText(FormatterUtils.formatPriceWithDecimal(Math.abs(ConvertUtils.stringToFloat(priceDetail.price)) + ""));
                            // Only negative rows show the entry's description.
                            if (!TextUtils.isEmpty(priceDetail.desc)) {
                                TextView price_desc_text = view.findViewById(R.id.price_desc_text);
                                price_desc_text.setText(priceDetail.desc);
                            }
                        }

                        customize_price_layout.addView(view);
                    }

                }
            }


            //第二部分变更价格
            if (!ListUtils.isEmpty(price_list.diff)) {
                for (int i = 0; i < price_list.diff.size(); i++) {
                    OrderDetailBean.OrderDetailDataBean.PriceDetail priceDetail = price_list.diff.get(i);
                    View view = View.inflate(this, R.layout.view_route_order_detail_nomal, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(48)));
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    TextView tv_desc = view.findViewById(R.id.tv_desc);
                    TextView tv_mark = view.findViewById(R.id.tv_mark);
                    tv_title.setText(priceDetail.title);
                    // Both branches pass the raw price string, so here the sign changes only the
                    // colour and no sign view is shown.
                    if (ConvertUtils.stringToInt(priceDetail.price) >= 0) {
                        tv_mark.setTextColor(res.getColor(R.color.b1));
                        tv_desc.setTextColor(res.getColor(R.color.b1));
                        tv_desc.setText(FormatterUtils.formatPriceWithDecimal(priceDetail.price));
                    } else {
                        tv_mark.setTextColor(res.getColor(R.color.z1));
                        tv_desc.setTextColor(res.getColor(R.color.z1));
                        tv_desc.setText(FormatterUtils.formatPriceWithDecimal(priceDetail.price));
                    }
                    customize_price_layout.addView(view);
                }
            }

            //第三部分退款价格
            if (!ListUtils.isEmpty(price_list.refund)) {
                for (int i = 0; i < price_list.refund.size(); i++) {
                    OrderDetailBean.OrderDetailDataBean.PriceDetail priceDetail = price_list.refund.get(i);
                    View view = View.inflate(this, R.layout.view_route_order_detail_nomal, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(48)));
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    TextView tv_desc = view.findViewById(R.id.tv_desc);
                    TextView tv_mark = view.findViewById(R.id.tv_mark);
                    tv_title.setText(priceDetail.title);
                    // Refund prices may start with star markers, which are checked only after
                    // stringToInt has returned a non-negative value: "**120" shows "120 (处理中)" in
                    // z1, "*120" shows "120" in z1, plain "120" shows "120 (处理中)" in b1, and "-30"
                    // shows "30 (处理中)" in z1.
                    if (ConvertUtils.stringToInt(priceDetail.price) >= 0) {
                        if (priceDetail.price.startsWith("*")) {
                            tv_mark.setTextColor(res.getColor(R.color.z1));
                            tv_desc.setTextColor(res.getColor(R.color.z1));
                            if (priceDetail.price.startsWith("**")) {
                                tv_desc.setText(FormatterUtils.formatPriceWithDecimal(priceDetail.price.substring(2)) + " (处理中)");
                            } else {
                                tv_desc.setText(FormatterUtils.formatPriceWithDecimal(priceDetail.price.substring(1)));
                            }
                        } else {
                            tv_mark.setTextColor(res.getColor(R.color.b1));
                            tv_desc.setTextColor(res.getColor(R.color.b1));
                            tv_desc.setText(FormatterUtils.formatPriceWithDecimal(priceDetail.price) + " (处理中)");
                        }
                    } else {
                        tv_mark.setTextColor(res.getColor(R.color.z1));
                        tv_desc.setTextColor(res.getColor(R.color.z1));
                        tv_desc.setText(FormatterUtils.formatPriceWithDecimal((-ConvertUtils.stringToInt(priceDetail.price)) + "") + " (处理中)");
                    }
                    customize_price_layout.addView(view);
                }
            }

            //第四部分合计价格
            if (!hidePrice) {
                // The total row shows the sum_price string unchanged, with its label chosen by
                // isSmallPack.
                View view = View.inflate(this, R.layout.view_route_order_detail_sum, null);
                TextView tv_sum = view.findViewById(R.id.tv_total_price);
                TextView voucher_price_name = view.findViewById(R.id.voucher_price_name);
                tv_sum.setText(sum_price);
                if (isSmallPack) {
                    voucher_price_name.setText("合计：");
                } else {
                    voucher_price_name.setText("实付：");
                }
                customize_price_layout.addView(view);
            }
        }


        // Returns false so the ScrollView still scrolls; a down-to-up vertical travel under 10 px
        // counts as a tap and closes, e.g. down at 200 and up at 206 closes while up at 240 only
        // scrolls, and horizontal travel is not checked.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        scrollY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getY() - scrollY) < 10)
                            finish();
                        break;
                }
                return false;
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }
}
