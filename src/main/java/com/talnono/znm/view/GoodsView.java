/*
 * Renders one booking order as a card. setGoodsData fills up to three goods rows from a
 * ReserveBean.DataBean and colours them by item and order status. It then sets the total line and
 * the pay button according to the order status. Each row's subtitle comes from getGoodsContent,
 * chosen by goods type. For order statuses 1 and 3 the button's click handler calls getGoodsId,
 * which joins ids into a comma-separated string and opens SelectPayActivity with it.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;

import java.util.List;

import org.json.JSONException;

public class GoodsView extends LinearLayout {
    /**
     * Indexed directly by the parsed order status in setGoodsData, so the order_status_text array
     * needs an entry for every status value the order can carry.
     */
    private String[] statusTitleText = null;
    /**
     * Scratch buffer shared by every getGoodsId call; each call clears it first and returns a new
     * string built by toString, so earlier results are not altered.
     */
    private StringBuilder waitGoods = new StringBuilder();

    public GoodsView(Context context) {
        this(context,null);
    }

    public GoodsView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here. The layout is inflated with this view as root, so its
     * children become children of this LinearLayout and the findViewById lookups below find them
     * once for all later calls.
     */
    public GoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        statusTitleText = context.getResources().getStringArray(R.array.order_status_text);
        LayoutInflater.from(context).inflate(R.layout.booking_orders_layout, this);
        mBookOrderrootlayout = (LinearLayout) findViewById(R.id.book_order_root_layout);
        mGoodsLayout = (LinearLayout) findViewById(R.id.booking_goods_layout);
        mTotalMoney = (TextView) findViewById(R.id.order_total_money);
        mOrderStartText = (TextView) findViewById(R.id.order_state_text);
        mOrderStartBotton = (TextView) findViewById(R.id.order_pay);
        mOrderTotalText = (TextView) findViewById(R.id.order_total_text);
        mGoodsTotalLayout = (LinearLayout) findViewById(R.id.goods_total_layout);
        mGoodsTotal = (TextView) findViewById(R.id.goods_total);
    }

    private Context mContext;
    private LinearLayout mBookOrderrootlayout;
    private LinearLayout mGoodsLayout;
    private TextView mTotalMoney;
    private TextView mOrderStartText;
    private TextView mOrderStartBotton;
    private TextView mOrderTotalText;
    private LinearLayout mGoodsTotalLayout;
    private TextView mGoodsTotal;

    public GoodsView setGoodsData(final ReserveBean.DataBean dataBean){
        // The parsed order total is used only by the status 0 branch and the default branch below.
        int dataTotalPrice = ConvertUtils.stringToInt(dataBean.total_price);
        final int status = ConvertUtils.stringToInt(dataBean.status);
        if (dataBean.goodsGroup != null && dataBean.goodsGroup.size() > 0) {
            int size = 0;
            // With more than three goods, only the first three rows are drawn and the count line
            // shows the full size. For example, five goods give three rows and a count of 5. Three
            // or fewer hide the count line and clear its text.
            if (dataBean.goodsGroup.size() > 3) {
                mGoodsTotalLayout.setVisibility(VISIBLE);
                mGoodsTotal.setText("共 " + dataBean.goodsGroup.size() + " 件商品");
                size = 3;
            } else {
                size = dataBean.goodsGroup.size();
                mGoodsTotalLayout.setVisibility(GONE);
                mGoodsTotal.setText("");
            }
            for (int i = 0; i < size; i++) {
                final ReserveBean.GoodsGroupBean goodsGroupBean = dataBean.goodsGroup.get(i);
                int goodsGroupBeanStatus = ConvertUtils.stringToInt(goodsGroupBean.booking_status);
                // Inflated without a parent, so the item root's layout attributes are not read;
                // addView below gives it this layout's default parameters.
                View tmpView = LayoutInflater.from(mContext).inflate(R.layout.booking_orders_layout_item, null);
                View goodsIconShare = tmpView.findViewById(R.id.goods_icon_share);
                NetworkImageView goodsIconView = (NetworkImageView) tmpView.findViewById(R.id.goods_icon);
                TextView goodsTitleView = (TextView)tmpView.findViewById(R.id.goods_title);
                TextView goodsContent = (TextView) tmpView.findViewById(R.id.goods_content);
                TextView goodsNumber = (TextView) tmpView.findViewById(R.id.goods_number);
                TextView goodsNumberDetail = (TextView) tmpView.findViewById(R.id.goods_number_detail);
                goodsIconView.displayImage(goodsGroupBean.goods_ext.goods_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                goodsTitleView.setText(goodsGroupBean.goods_name);
                goodsContent.setText(getGoodsContent(goodsGroupBean));
                int goodsPrice = ConvertUtils.stringToInt(goodsGroupBean.goods_price);
                int goodsTotalPrice = ConvertUtils.stringToInt(goodsGroupBean.total_price);
                // 加上差价售后的
                if (!ListUtils.isEmpty(goodsGroupBean.difference)) {
                    // Only differences whose status is exactly "2" are added, to both the unit
                    // price and the row total. Example: goods_price 100 and total_price 200 with
                    // one such difference of 20 and 40, and goods_num 2, give a detail of " (¥120
                    // x2)" and a row amount of ¥240.
                    for (GoodsBean.DifferenceBean tmpDifferenceBean : goodsGroupBean.difference) {
                        if ("2".equals(tmpDifferenceBean.status)) {
                            goodsPrice += ConvertUtils.stringToInt(tmpDifferenceBean.goods_price);
                            goodsTotalPrice += ConvertUtils.stringToInt(tmpDifferenceBean.total_price);
                        }
                    }
                }

                goodsNumberDetail.setText(" (¥" + goodsPrice + " x" + goodsGroupBean.goods_num + ")");
                goodsNumber.setText("¥" + goodsTotalPrice);
                // these booking and order states are shown greyed out
                if (goodsGroupBeanStatus == 5 || goodsGroupBeanStatus == 6
                        || goodsGroupBeanStatus == 8 || status == 5
                        || status == 6 || status == 7 || status == 8) {
                    // The goods_icon_share view is shown only in this branch, and all four texts
                    // use the same colour b4; the other branch mixes b1 and b2.
                    goodsIconShare.setVisibility(VISIBLE);
                    goodsTitleView.setTextColor(getResources().getColor(R.color.b4));
                    goodsContent.setTextColor(getResources().getColor(R.color.b4));
                    goodsNumber.setTextColor(getResources().getColor(R.color.b4));
                    goodsNumberDetail.setTextColor(getResources().getColor(R.color.b4));
                } else {
                    goodsIconShare.setVisibility(GONE);
                    goodsTitleView.setTextColor(getResources().getColor(R.color.b1));
                    goodsContent.setTextColor(getResources().getColor(R.color.b2));
                    goodsNumber.setTextColor(getResources().getColor(R.color.b1));
                    goodsNumberDetail.setTextColor(getResources().getColor(R.color.b2));
                }
                mGoodsLayout.addView(tmpView);
            }
        } else {
            // With no goods, no rows are added and the count line is hidden; the status text and
            // total section below are still filled.
            mGoodsTotalLayout.setVisibility(GONE);
        }
        // The status text is set for every status; the switch then decides whether that text or
        // the pay button is visible.
        mOrderStartText.setText(statusTitleText[status]);
        switch (status){
            // Status 1 shows the pay button instead of the status text. The amount is no_payment
            // passed through FormatterUtils.formatPriceToInt, whereas the other branches prefix
            // "¥" to a raw field or a parsed price.
            case 1:
                mOrderStartBotton.setVisibility(VISIBLE);
                mOrderStartText.setVisibility(GONE);
                mOrderTotalText.setTextColor(mContext.getResources().getColor(R.color.b1));
                mTotalMoney.setTextColor(mContext.getResources().getColor(R.color.z1));
                mBookOrderrootlayout.setBackgroundResource(R.drawable.bg_booking_white_frame);
                mOrderTotalText.setText("合计：");
                mTotalMoney.setText(FormatterUtils.formatPriceToInt(dataBean.no_payment));
                mOrderStartBotton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Ids are collected at click time from the same goodsGroup and the
                            // captured status. An empty result opens no payment screen.
                            // SelectPayActivity receives 2 as its second argument here and 3 in
                            // the status 3 branch.
                            String ids = getGoodsId(dataBean.goodsGroup, status);
                            if (!TextUtils.isEmpty(ids)) {
                                LogUtil.i(LogUtil.out, "点击了=====" + ids);
                                SelectPayActivity.enter(getContext(), 2, dataBean.order_id, dataBean.order_no, ids,dataBean.no_payment);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                break;
            // Status 0 shows the status text in b2 and the order's parsed total_price as the
            // amount.
            case 0:
                mOrderStartBotton.setVisibility(GONE);
                mOrderStartText.setVisibility(VISIBLE);
                mOrderTotalText.setTextColor(mContext.getResources().getColor(R.color.b1));
                mOrderStartText.setTextColor(mContext.getResources().getColor(R.color.b2));
                mTotalMoney.setTextColor(mContext.getResources().getColor(R.color.z1));
                mBookOrderrootlayout.setBackgroundResource(R.drawable.bg_booking_white_frame);
                mOrderTotalText.setText("合计：");
                mTotalMoney.setText("¥" + dataTotalPrice);
                break;
            // Statuses 2 and 4 both show the already_paid amount. They differ only in the status
            // text colour: b2 here and z1 for status 4.
            case 2:
                mOrderStartBotton.setVisibility(GONE);
                mOrderStartText.setVisibility(VISIBLE);
                mOrderTotalText.setTextColor(mContext.getResources().getColor(R.color.b1));
                mOrderStartText.setTextColor(mContext.getResources().getColor(R.color.b2));
                mTotalMoney.setTextColor(mContext.getResources().getColor(R.color.b1));
                mBookOrderrootlayout.setBackgroundResource(R.drawable.bg_booking_white_frame);
                mOrderTotalText.setText("实付：");
                mTotalMoney.setText("¥" + dataBean.already_paid);
                break;
            case 4:
                mOrderStartBotton.setVisibility(GONE);
                mOrderStartText.setVisibility(VISIBLE);
                mOrderTotalText.setTextColor(mContext.getResources().getColor(R.color.b1));
                mOrderStartText.setTextColor(mContext.getResources().getColor(R.color.z1));
                mTotalMoney.setTextColor(mContext.getResources().getColor(R.color.b1));
                mBookOrderrootlayout.setBackgroundResource(R.drawable.bg_booking_white_frame);
                mOrderTotalText.setText("实付：");
                mTotalMoney.setText("¥" + dataBean.already_paid);
                break;
            // Status 3 shows the pay button for the unpaid no_payment amount. Its click collects
            // difference ids instead of booking goods ids, and it logs the ids before the empty
            // check.
            case 3:
                mOrderStartBotton.setVisibility(VISIBLE);
                mOrderStartText.setVisibility(GONE);
                mOrderTotalText.setTextColor(mContext.getResources().getColor(R.color.b1));
                mTotalMoney.setTextColor(mContext.getResources().getColor(R.color.z1));
                mBookOrderrootlayout.setBackgroundResource(R.drawable.bg_booking_white_frame);
                mOrderTotalText.setText("差价待支付：");
                mTotalMoney.setText("¥" + dataBean.no_payment);
                mOrderStartBotton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String ids = getGoodsId(dataBean.goodsGroup, status);
                            LogUtil.i(LogUtil.out, "差价待支付点击了=====" + ids);
                            if (!TextUtils.isEmpty(ids)) {
                                SelectPayActivity.enter(getContext(), 3, dataBean.order_id,
                                        dataBean.order_no, ids, dataBean.no_payment);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                break;
            // Every other status greys the whole footer with b4. When the parsed no_payment is
            // zero or negative, already_paid is shown; otherwise the order's total_price is shown.
            // For example, "0" shows already_paid and "50" shows total_price.
            default:
                mOrderStartBotton.setVisibility(GONE);
                mOrderStartText.setVisibility(VISIBLE);
                mOrderTotalText.setTextColor(mContext.getResources().getColor(R.color.b4));
                mOrderStartText.setTextColor(mContext.getResources().getColor(R.color.b4));
                mTotalMoney.setTextColor(mContext.getResources().getColor(R.color.b4));
                mBookOrderrootlayout.setBackgroundResource(R.drawable.bg_booking_white_frame);
                if (ConvertUtils.stringToInt(dataBean.no_payment) <= 0){
                    mOrderTotalText.setText("实付：");
                    mTotalMoney.setText("¥" + dataBean.already_paid);
                } else {
                    mOrderTotalText.setText("合计：");
                    mTotalMoney.setText("¥" + dataTotalPrice);
                }
                break;
        }
        return this;
    }

    /**
     * Returns the subtitle for one goods row, chosen by the parsed goods_type. Types without a
     * case return the empty string, and so does type 7 when its traffic data is missing or empty.
     */
    private String getGoodsContent(ReserveBean.GoodsGroupBean data){
        switch (ConvertUtils.stringToInt(data.goods_type)){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
            case 14:
            case 16:
            case 20:
                // These types show only the item type name from goods_ext.
                return data.goods_ext.item_type_name;
            // Type 7 reads start_time from traffic_list. With two or more entries, only the first
            // two are formatted and joined by " / ", and any later entries are ignored.
            case 7:
                if (data.booking_ext != null) {
                    ReserveBean.BookingExtBean tmpBooking = data.booking_ext;
                    if (tmpBooking.detail_info != null && tmpBooking.detail_info.traffic_list != null) {
                        if (tmpBooking.detail_info.traffic_list.size() > 1) {
                            String  startDate = tmpBooking.detail_info.traffic_list.get(0).start_time;
                            String  endDate = tmpBooking.detail_info.traffic_list.get(1).start_time;
                            return DateUtilsl.getFlightBookDate1(startDate) + " / " + DateUtilsl.getFlightBookDate1(endDate)  + "  " + data.goods_ext.item_type_name;
                        } else if (tmpBooking.detail_info.traffic_list.size() == 1) {
                            // Reached when traffic_list has exactly one entry. An empty list
                            // falls out to the empty string.
                            String  startDate = tmpBooking.detail_info.traffic_list.get(0).start_time;
                            return DateUtilsl.getFlightBookDate1(startDate)  + "  " + data.goods_ext.item_type_name;
                        }
                    }
                }
                break;
            case 8:
                return DateUtilsl.getFlightBookDate1(data.date_start)  +"  " + data.goods_ext.item_type_name;
            // Types 12 and 13 build the same text: the formatted start and end dates joined by
            // "-", followed by the type name.
            case 12:
                return DateUtilsl.getFlightBookDate1(data.date_start) +"-"+DateUtilsl.getFlightBookDate1(data.date_end) +"  " + data.goods_ext.item_type_name;
            case 13:
                return DateUtilsl.getFlightBookDate1(data.date_start) +"-"+DateUtilsl.getFlightBookDate1(data.date_end) +"  " + data.goods_ext.item_type_name;
            case 15:
                // Type 15 shows the date range alone, without the type name.
                return DateUtilsl.getFlightBookDate1(data.date_start) + "-" + DateUtilsl.getFlightBookDate1(data.date_end);
            case 22:
                // Type 22 shows goods_ext.favourable_text instead of any date or type name.
                return data.goods_ext.favourable_text;
        }
        return "";
    }

    /**
     * Builds the id list sent to the payment screen. Status 1 takes booking_goods_id from every
     * goods group. Status 3 takes difference_id from each difference whose status parses to 1. Any
     * other status collects nothing and returns "".
     */
    public String getGoodsId(List<ReserveBean.GoodsGroupBean> goodsGroupData, int status) throws JSONException {
        waitGoods.setLength(0);
        if (goodsGroupData.size() > 0) {
            for (ReserveBean.GoodsGroupBean goodsGroupBean : goodsGroupData) {
                if (status == 1) {
                    waitGoods.append(goodsGroupBean.booking_goods_id + ",");
                } else if (status == 3) {
                    if (goodsGroupBean.difference != null && goodsGroupBean.difference.size() > 0) {
                        for (GoodsBean.DifferenceBean tmpDifferenceBean : goodsGroupBean.difference) {
                            if (ConvertUtils.stringToInt(tmpDifferenceBean.status) == 1){
                                waitGoods.append(tmpDifferenceBean.difference_id + ",");
                            }
                        }
                    }
                }
            }
            if (waitGoods.length() > 0) {
                // Removes the trailing separator. For example, ids 11 and 12 build "11,12,", and
                // deleting the last comma gives "11,12".
                waitGoods.deleteCharAt(waitGoods.toString().lastIndexOf(","));
                return waitGoods.toString();
            }
        }
        // Reached for an empty list or when no id was collected.
        return "";
    }
}
