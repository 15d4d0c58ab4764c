/*
 * Builds the bottom bar of a booking screen showing a total price, an action button and a goods
 * list that slides up over a tinted backdrop. setValue fills the total and uses the order status
 * to pick the list, the labels and whether the whole bar is hidden. It also disables the button
 * when the total converts to zero and wires the arrow that opens and closes the list. The open
 * state in isOpened is shared by the arrow and the empty area, and isShown reports the isVisible
 * flag that setValue clears. The views are bound by initView, which the two-argument constructor
 * runs.
 */
package com.talnono.znm.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;

import java.util.List;

/**
 * 预约页选择商品后，显示价格及明细的widget
 */

public class GoodsPriceDetailLayout extends FrameLayout {

    private ListView goodsList;
    private ImageView shrinkIcon;
    private TextView pricingText;
    private TextView totalPriceText;
    private TextView totalPriceTitleText;
    private TextView moneySignText;

    /**
     * True while the goods list is slid open. Both the arrow tap and the empty-area tap flip it.
     */
    private boolean isOpened;
    /**
     * Cleared when setValue hides the bar, and isShown returns this flag instead of the view-tree
     * visibility.
     */
    private boolean isVisible = true;
    private View emptyLayout;


    public GoodsPriceDetailLayout(Context context) {
        super(context);
    }

    public GoodsPriceDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout
                .view_goods_price_detail_layout, null);
        addView(rootView);
        // Area around the list that gets a click listener only once the list opens, so a tap
        // outside the list closes it.
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        goodsList = (ListView) rootView.findViewById(R.id.goods_list);
        totalPriceText = (TextView) rootView.findViewById(R.id.total_price_text);
        shrinkIcon = (ImageView) rootView.findViewById(R.id.shrink_icon);
        pricingText = (TextView) rootView.findViewById(R.id.pricing_text);
        moneySignText = (TextView) findViewById(R.id.money_sign_text);
        totalPriceTitleText = (TextView) rootView.findViewById(R.id.total_price_title_text);
    }

    /**
     * Each call builds a fresh adapter, so every setValue with details replaces the rows. Each row
     * shows the item title, the price through FormatterUtils.formatPrice and the count prefixed
     * with x, such as x2.
     */
    private void setGoodsAdapter(List<ReserveBean.GoodsPriceDetailBean> data) {
        CommonAdapter<ReserveBean.GoodsPriceDetailBean> adapter = new
                CommonAdapter<ReserveBean.GoodsPriceDetailBean>(getContext(), data,
                        R.layout.item_goods_price_detail_layout) {
            @Override
            public void convert(ViewHolder helper, ReserveBean.GoodsPriceDetailBean item) {
                helper.setText(R.id.goods_name_text, item.item_title, true);
                helper.setText(R.id.goods_price_text, FormatterUtils.formatPrice(item.item_price),
                        true);
                helper.setText(R.id.goods_count_text, "x" + item.item_num, true);
            }
        };
        goodsList.setAdapter(adapter);
    }

    @Override
    public boolean isShown() {
        return isVisible;
    }

    public void setPricingTextOnClickListener(View.OnClickListener listener) {
        // A null listener leaves any earlier listener on the button in place rather than clearing
        // it.
        if (listener != null) {
            pricingText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    public void setValue(String totalPrice, int orderStatus, boolean showFreight, final List<ReserveBean.GoodsPriceDetailBean> goodsPriceDetails) {
        totalPriceText.setText(totalPrice);
        // Statuses 0 and 1 keep the layout's default labels, and 2 also sets the total title and
        // the booking label. Status 3 shows the price difference only when showFreight is true,
        // and any other value hides the bar. With no details the arrow is hidden, so no toggle is
        // wired below.
        switch (orderStatus) {
            case 0:
            case 1:
                if (goodsPriceDetails != null && goodsPriceDetails.size() > 0) {
                    setGoodsAdapter(goodsPriceDetails);
                } else {
                    shrinkIcon.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (goodsPriceDetails != null && goodsPriceDetails.size() > 0) {
                    setGoodsAdapter(goodsPriceDetails);
                } else {
                    shrinkIcon.setVisibility(View.GONE);
                }
                totalPriceTitleText.setText("总价: ");
                pricingText.setText("去预订");
                break;
            case 3:
                if (showFreight) {
                    shrinkIcon.setVisibility(View.GONE);
                    totalPriceTitleText.setText("差价金额: ");
                    pricingText.setText("支付差价");
                } else {
                    setVisibility(GONE);
                    isVisible = false;
                }
                break;
            default:
                setVisibility(GONE);
                isVisible = false;
                break;
        }

        // Example: a total that converts to 0 greys the button and disables it. Nothing in this
        // method enables it again on a later call.
        if (ConvertUtils.stringToInt(totalPrice) == 0) {
            pricingText.setBackgroundDrawable(getResources().getDrawable(R.color
                    .button_no_clickable));
            pricingText.setEnabled(false);
        }

        // Only a visible arrow gets the toggle, and each call replaces the arrow's previous
        // listener with a fresh one.
        if (shrinkIcon.getVisibility() == View.VISIBLE) {
            shrinkIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOpened = !isOpened;
                    if (isOpened) {
                        goodsList.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sliding_from_bottom_anim));
                        goodsList.setVisibility(VISIBLE);
                        shrinkIcon.setImageResource(R.drawable.bottom_arrow);
                        // Tints the whole bar's background while the list is open. Both close
                        // paths restore it to fully transparent.
                        setBackgroundColor(Color.parseColor("#66000000"));
                        // Setting a listener makes emptyLayout clickable again each time the list
                        // opens. Both close paths set it back to non-clickable, so the empty area
                        // stops taking taps while the list is closed.
                        emptyLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isOpened = !isOpened;
                                goodsList.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sliding_to_bottom_anim));
                                goodsList.setVisibility(GONE);
                                shrinkIcon.setImageResource(R.drawable.top_arrow);
                                setBackgroundColor(Color.parseColor("#00000000"));
                                emptyLayout.setClickable(false);
                            }
                        });
                    } else {
                        goodsList.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sliding_to_bottom_anim));
                        goodsList.setVisibility(GONE);
                        shrinkIcon.setImageResource(R.drawable.top_arrow);
                        setBackgroundColor(Color.parseColor("#00000000"));
                        emptyLayout.setClickable(false);
                    }
                }
            });
        }
    }
}
