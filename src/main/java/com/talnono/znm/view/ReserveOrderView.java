/*
 * Renders one reservation order as a list item: init inflates the item layout once, and
 * setOrderItemBean fills it from a ReserveBean.DataBean. For each goods group it inflates a
 * product row, picks title, date and flight text by group type or goods type, adds
 * price-difference rows under it, and sums the item count. It then sets the total line by order
 * status and passes the order ids, a JSON list from getStringBuilder and the unpaid differences
 * gathered in the loop to goodsStatusLayout. The button bar is hidden when that yields no buttons,
 * and getFlight joins a main flight with its transfer flights for display.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnono.app.R;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.GoodsStatusBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compound view whose children come from view_reserve_order_item, inflated in init; the view
 * fields are looked up once there, while res, the bound bean and the unpaid-difference list are
 * replaced on every call to setOrderItemBean.
 */
public class ReserveOrderView extends LinearLayout {
    private Context mContext;

    /**
     * linear_commodify receives one inflated product row per goods group and is emptied at the
     * start of each bind; statusLayout is hidden whenever goodsStatusLayout ends up with no
     * buttons.
     */
    private LinearLayout linear_commodify, statusLayout;
    private GoodsStatusLayout goodsStatusLayout;

    /**
     * Footer views: the order status text, the item-count label, the total amount and the price
     * sign shown before it.
     */
    private TextView tv_order_status_text, tv_sum_price_text, tv_sum_price, tv_sum_price_tag;
    /**
     * Row for the outstanding amount, made visible only when the order status is 3, with
     * no_payment as its text.
     */
    private RelativeLayout relate_diff;
    private TextView tv_diff_price;

    private TextView tv_order_no;

    private Resources res;

    private ReserveBean.DataBean orderItemBean;

    /**
     * Filled during the difference loop in setOrderItemBean and handed to GoodsStatusBean at the
     * end of the same call.
     */
    private List<GoodsBean.DifferenceBean> waitPayDifferenceGoodsList = new ArrayList<>();

    /**
     * Both constructors route through init, so a view made in code and one declared in XML get the
     * same children and field lookups.
     */
    public ReserveOrderView(Context context) {
        super(context);
        init(context);
    }

    public ReserveOrderView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    /**
     * Passing this as the root attaches the inflated children directly to this LinearLayout, so
     * findViewById can find them on this view right after the inflate.
     */
    private void init(Context context){
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_reserve_order_item, this);
        linear_commodify = (LinearLayout) findViewById(R.id.linear_commodify);
        goodsStatusLayout = (GoodsStatusLayout) findViewById(R.id.goods_status_layout);
        statusLayout = (LinearLayout) findViewById(R.id.status_layout);

        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_order_status_text = (TextView) findViewById(R.id.tv_order_status_text);
        tv_sum_price_text = (TextView) findViewById(R.id.tv_sum_price_text);
        tv_sum_price_tag = (TextView)findViewById(R.id.tv_sum_price_tag);
        tv_sum_price = (TextView) findViewById(R.id.tv_sum_price);
        relate_diff = (RelativeLayout) findViewById(R.id.relate_diff);
        tv_diff_price = (TextView) findViewById(R.id.tv_diff_price);
    }

    /**
     * Binds one order; call it again to rebind a recycled view. Child rows are rebuilt, but views
     * touched only inside the goodsGroup check keep their old content when goodsGroup is empty.
     */
    public void setOrderItemBean(ReserveBean.DataBean orderItemBean) {
        this.orderItemBean = orderItemBean;
        waitPayDifferenceGoodsList = new ArrayList<>();
        // Resources are fetched here rather than in init, so res is set only once an order has
        // been bound.
        res = mContext.getResources();

        // Prefixes the order number with the label "订单号 " (order number).
        tv_order_no.setText("订单号 " + orderItemBean.order_no);

        // statusInt drives four things below: the status text index, the total line (1 against the
        // rest), the outstanding-amount row (3) and which JSON list getStringBuilder builds.
        int statusInt = ConvertUtils.stringToInt(orderItemBean.status);

        String[] statusTexts = res.getStringArray(R.array.reserve_order_status_text);

        // The goods status texts and title colors are indexed by the same booking_status value, so
        // the two arrays must line up position by position.
        String[] states = res.getStringArray(R.array.reserve_goods_status_text);
        int[] stateColors = res.getIntArray(R.array.reserve_goods_status_title_color);
        linear_commodify.removeAllViews();

        // statusInt is used directly as an array index, so the order status must fall within
        // reserve_order_status_text.
        tv_order_status_text.setText(statusTexts[statusInt]);
        if(!ListUtils.isEmpty(orderItemBean.goodsGroup)){
            // Running sum of units across all groups, shown in the footer; for example, single
            // goods with goods_num "2" and "1" plus a group with group_num "3" give "共计6件商品" (6
            // items in total).
            int goodsNumCount = 0;
            // Each goods group becomes one product row, followed by zero or more difference rows
            // inside that row's linear_price_change.
            for(int i=0; i<orderItemBean.goodsGroup.size(); i++){
                ReserveBean.GoodsGroupBean goodsGroupBean = orderItemBean.goodsGroup.get(i);
                // Inflated with a null parent, so the row gets no layout params until
                // linear_commodify.addView attaches it.
                View v = View.inflate(mContext, R.layout.commodity_item_linear_product_v2, null);
                View view_top_blank = (View) v.findViewById(R.id.view_top_blank);
                SimpleDraweeView sdw_commodity_icon = (SimpleDraweeView) v.findViewById(R.id.sdw_commodity_icon);
                TextView tv_commodity_price = (TextView) v.findViewById(R.id.tv_commodity_price);
                TextView tv_commodity_num = (TextView) v.findViewById(R.id.tv_commodity_num);
                TextView tv_commodity_status_text = (TextView) v.findViewById(R.id.tv_commodity_status_text);
                TextView tv_commodity_title_start = (TextView) v.findViewById(R.id.tv_commodity_title_start);
                ImageView iv_commodity_title = (ImageView) v.findViewById(R.id.iv_commodity_title);
                TextView tv_commodity_title_arrive = (TextView) v.findViewById(R.id.tv_commodity_title_arrive);
                TextView tv_commodity_time = (TextView) v.findViewById(R.id.tv_commodity_time);
                TextView tv_commodity_time_tag = (TextView) v.findViewById(R.id.tv_commodity_time_tag);
                TextView tv_commodity_desc = (TextView) v.findViewById(R.id.tv_commodity_desc);
                RelativeLayout linear_goods_btn = (RelativeLayout) v.findViewById(R.id.linear_goods_btn);
                LinearLayout linear_price_change = (LinearLayout)v.findViewById(R.id.linear_price_change);
                ImageView linear_convert = (ImageView) v.findViewById(R.id.linear_convert);

                LinearLayout linear_back = (LinearLayout) v.findViewById(R.id.linear_back);
                ImageView iv_back = (ImageView) v.findViewById(R.id.iv_back);
                RelativeLayout relate_go = (RelativeLayout) v.findViewById(R.id.relate_go);
                ImageView iv_go = (ImageView) v.findViewById(R.id.iv_go);
                TextView tv_goods_btn = (TextView) v.findViewById(R.id.tv_goods_btn);

                // The spacer above a row is hidden only while no row has been added yet, so it
                // separates rows and never sits above the first one.
                if(linear_commodify.getChildCount() == 0){
                    view_top_blank.setVisibility(View.GONE);
                }else{
                    view_top_blank.setVisibility(View.VISIBLE);
                }
                linear_goods_btn.setVisibility(View.GONE);
                // Zero defaults mean a failed conversion sends the entry to the single-goods
                // branch and shows status index 0. If a later conversion throws, values converted
                // before it are kept.
                int booking_groupInt = 0;
                int booking_statusInt = 0;
                int group_typeInt = 0;
                try{
                    booking_groupInt = ConvertUtils.stringToInt(goodsGroupBean.booking_group_id);
                    booking_statusInt = ConvertUtils.stringToInt(goodsGroupBean.booking_status);
                    group_typeInt = ConvertUtils.stringToInt(goodsGroupBean.group_type);
                }catch(Exception e){
                }

                tv_commodity_status_text.setTextColor(stateColors[booking_statusInt]);

                // An entry is treated as a group only when both booking_group_id and group_type
                // are non-zero; for example, booking_group_id "0" falls to the single-goods branch
                // and is read by goods_type.
                if(booking_groupInt != 0 && group_typeInt != 0 ){
                    // Group type 1 shows two legs under one title: start and target city of the
                    // first leg, the return icon between them, and each leg's date with its flight
                    // text on the two lines below.
                    if(group_typeInt == 1){
                        int bookingType = Integer.parseInt(goodsGroupBean.group_type);
                        if(goodsGroupBean.goods_ext != null){
                            sdw_commodity_icon.setImageURI(Uri.parse(goodsGroupBean.goods_ext.goods_icon));
                        }
                        tv_commodity_price.setText(FormatterUtils.formatPrice(goodsGroupBean.group_price));
                        tv_commodity_num.setText("x" + goodsGroupBean.group_num);

                        tv_commodity_status_text.setText(states[booking_statusInt]);

                        // Reads goods_list entries 0 and 1, so a type-1 or type-2 group needs at
                        // least two goods in its list.
                        tv_commodity_title_start.setText(goodsGroupBean.goods_list.get(0).goods_ext.start_city);
                        // Sets the icon to a fixed 27dp width at full row height, with
                        // CENTER_INSIDE so the return icon is not stretched.
                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(27, mContext), ViewGroup.LayoutParams.MATCH_PARENT);
                        iv_commodity_title.setLayoutParams(iconParams);
                        iv_commodity_title.setImageResource(R.drawable.reserve_icon_return);
                        iv_commodity_title.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        iv_commodity_title.setVisibility(View.VISIBLE);
                        tv_commodity_title_arrive.setVisibility(View.VISIBLE);
                        tv_commodity_title_arrive.setText(goodsGroupBean.goods_list.get(0).goods_ext.target_city);
                        linear_convert.setVisibility(View.GONE);
                        relate_go.setVisibility(View.VISIBLE);
                        iv_go.setVisibility(View.VISIBLE);
                        linear_back.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.VISIBLE);

                        tv_commodity_time_tag.setVisibility(View.GONE);
                        // The first leg goes into the time line and the second into the
                        // description line, each as "yyyy.MM.dd" plus the flight text from
                        // getFlight on that leg's goods_ext.
                        tv_commodity_time.setText(DateTimeUtils.formatDate(goodsGroupBean.goods_list.get(0).date_start, "yyyy.MM.dd") + " " + getFlight(goodsGroupBean.goods_list.get(0).goods_ext));
                        tv_commodity_desc.setText(DateTimeUtils.formatDate(goodsGroupBean.goods_list.get(1).date_start, "yyyy.MM.dd") + " " + getFlight(goodsGroupBean.goods_list.get(1).goods_ext));

                        linear_commodify.addView(v);
                    }else if(group_typeInt == 2){
                        relate_go.setVisibility(View.VISIBLE);
                        iv_go.setVisibility(View.GONE);
                        linear_back.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.GONE);
                        tv_commodity_time_tag.setVisibility(View.GONE);

                        int bookingType = Integer.parseInt(goodsGroupBean.group_type);
                        if(goodsGroupBean.goods_ext != null){
                            sdw_commodity_icon.setImageURI(Uri.parse(goodsGroupBean.goods_ext.goods_icon));
                        }
                        tv_commodity_price.setText(FormatterUtils.formatPrice(goodsGroupBean.group_price));
                        tv_commodity_num.setText("x" + goodsGroupBean.group_num);

                        tv_commodity_status_text.setText(states[booking_statusInt]);
                        tv_commodity_title_start.setText(goodsGroupBean.group_title);
                        linear_convert.setVisibility(View.GONE);
                        iv_commodity_title.setVisibility(View.GONE);
                        tv_commodity_title_arrive.setVisibility(View.GONE);
                        tv_commodity_time.setText(DateTimeUtils.getBetweenDate(goodsGroupBean.goods_list.get(0).date_start, "yyyy-MM-dd HH:mm", goodsGroupBean.goods_list.get(0).date_end, "-HH:mm"));
                        tv_commodity_time_tag.setVisibility(View.GONE);

                        tv_commodity_time.setText("第一程: " + DateTimeUtils.formatDate(goodsGroupBean.goods_list.get(0).date_start, "yyyy.MM.dd") + " " + getFlight(goodsGroupBean.goods_list.get(0).goods_ext));
                        tv_commodity_desc.setText("第二程: " + DateTimeUtils.formatDate(goodsGroupBean.goods_list.get(1).date_start, "yyyy.MM.dd") + " " + getFlight(goodsGroupBean.goods_list.get(1).goods_ext));

                        linear_commodify.addView(v);
                    }else if(group_typeInt == 3){
                        if(!ListUtils.isEmpty(goodsGroupBean.goods_list)){
                            relate_go.setVisibility(View.VISIBLE);
                            iv_go.setVisibility(View.GONE);
                            linear_back.setVisibility(View.VISIBLE);
                            iv_back.setVisibility(View.GONE);

                            int bookingType = Integer.parseInt(goodsGroupBean.group_type);
                            if(goodsGroupBean.goods_ext != null){
                                sdw_commodity_icon.setImageURI(Uri.parse(goodsGroupBean.goods_ext.goods_icon));
                            }
                            tv_commodity_price.setText(FormatterUtils.formatPrice(goodsGroupBean.group_price));
                            tv_commodity_num.setText("x" + goodsGroupBean.group_num);


                            tv_commodity_status_text.setText(states[booking_statusInt]);

                            tv_commodity_title_start.setText(goodsGroupBean.group_title);
                            iv_commodity_title.setVisibility(View.GONE);
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            if(!TextUtils.isEmpty(goodsGroupBean.date_start) && !TextUtils.isEmpty(goodsGroupBean.date_end)){
                                tv_commodity_time.setVisibility(View.VISIBLE);
                                tv_commodity_time.setText(DateTimeUtils.getBetweenDate(goodsGroupBean.date_start, goodsGroupBean.date_end, "yyyy.MM.dd"));
                            }else{
                                tv_commodity_time.setVisibility(View.GONE);
                            }
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            GoodsBean.GoodsExtBean goods_ext = goodsGroupBean.goods_ext;
                            if(goods_ext != null){
                                tv_commodity_desc.setText(goods_ext.item_type_name);
                            }

                            linear_commodify.addView(v);
                        }
                    }
                    // Group units use group_num; this runs for every grouped entry, including a
                    // type-3 group whose row was not added.
                    goodsNumCount = goodsNumCount + ConvertUtils.stringToInt(goodsGroupBean.group_num);
                }else{
                    // -1 stays when goods_type does not parse, which matches no case below: the
                    // row is still added with icon, price, count, status and description, but the
                    // title and time views keep their layout defaults.
                    int goods_typeInt = -1;
                    try{
                        goods_typeInt = Integer.parseInt(goodsGroupBean.goods_type);
                    }catch(Exception e){
                    }
                    GoodsBean.GoodsExtBean goods_ext = goodsGroupBean.goods_ext;
                    if(goods_ext != null){
                        sdw_commodity_icon.setImageURI(Uri.parse(goods_ext.goods_icon));
                    }

                    // A single item with no goods_price hides the price view rather than
                    // formatting an empty value.
                    if(!TextUtils.isEmpty(goodsGroupBean.goods_price)){
                        tv_commodity_price.setVisibility(View.VISIBLE);
                        tv_commodity_price.setText(FormatterUtils.formatPrice(goodsGroupBean.goods_price));
                    }else{
                        tv_commodity_price.setVisibility(View.GONE);
                    }

                    tv_commodity_num.setText("x" + goodsGroupBean.goods_num);
                    tv_commodity_status_text.setText(states[booking_statusInt]);
                    // Shared defaults for single goods; cases below override them, for example
                    // hiding the back and go areas for types 10, 11, 20 and 22.
                    relate_go.setVisibility(View.VISIBLE);
                    iv_go.setVisibility(View.GONE);
                    linear_back.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.GONE);

                    GoodsBean.GoodsExtBean goods_ext1 = goodsGroupBean.goods_ext;
                    if (goods_ext1 != null) {
                        tv_commodity_desc.setText(goods_ext1.item_type_name);
                    }


                    // Each case sets the title, the route icon and the time line for one goods
                    // type; cases not listed leave those views as inflated.
                    switch (goods_typeInt) {
                        // Types 1, 4, 6 and 16 show the goods name and a single start date in
                        // "yyyy.MM.dd".
                        case 1:
                        case 4:
                        case 6:
                        case 16:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setText(DateTimeUtils.formatDate(goodsGroupBean.date_start, "yyyy.MM.dd"));
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            break;
                        // Types 2 and 3 show a start date and time with only the end time after
                        // it, using the "yyyy.MM.dd HH:mm" and "-HH:mm" patterns.
                        case 2:
                        case 3:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setText(DateTimeUtils.getBetweenDate(goodsGroupBean.date_start, "yyyy.MM.dd HH:mm", goodsGroupBean.date_end, "-HH:mm"));
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            break;
                        // Type 5 shows a start-to-end date range in "yyyy.MM.dd".
                        case 5:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setText(DateTimeUtils.getBetweenDate(goodsGroupBean.date_start, goodsGroupBean.date_end, "yyyy.MM.dd"));
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            break;
                        // Types 22 and 20 show only the name; INVISIBLE rather than GONE keeps the
                        // back and go areas' space, so the row layout stays aligned with the other
                        // rows.
                        case 22:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setVisibility(View.GONE);
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            linear_back.setVisibility(View.INVISIBLE);
                            relate_go.setVisibility(View.INVISIBLE);
                            break;
                        case 20:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setVisibility(View.GONE);
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            linear_back.setVisibility(View.INVISIBLE);
                            relate_go.setVisibility(View.INVISIBLE);
                            break;
                        // Type 7 is a route between two cities. When airway_type is "2",
                        // linear_convert replaces the plain route icon, and getFlight then appends
                        // the transfer flights to the description.
                        case 7:
                            tv_commodity_title_start.setText(goodsGroupBean.goods_ext.start_city);
                            if("2".equals(goodsGroupBean.goods_ext.airway_type)){
                                iv_commodity_title.setVisibility(View.GONE);
                                linear_convert.setVisibility(View.VISIBLE);
                            }else{
                                iv_commodity_title.setVisibility(View.VISIBLE);
                                linear_convert.setVisibility(View.GONE);
                            }
                            tv_commodity_title_arrive.setVisibility(View.VISIBLE);
                            tv_commodity_title_arrive.setText(goodsGroupBean.goods_ext.target_city);
                            tv_commodity_time.setText(DateTimeUtils.getBetweenDate(goodsGroupBean.date_start, "yyyy.MM.dd HH:mm", goodsGroupBean.date_end, "-HH:mm"));
                            // When getDayCount between departure and arrival is non-zero, for
                            // example 1, the tag next to the time reads "+1"; otherwise it is
                            // hidden.
                            if(DateTimeUtils.getDayCount(goodsGroupBean.date_start, goodsGroupBean.date_end) != 0){
                                tv_commodity_time_tag.setVisibility(View.VISIBLE);
                                tv_commodity_time_tag.setText("+" + DateTimeUtils.getDayCount(goodsGroupBean.date_start, goodsGroupBean.date_end));
                            }else{
                                tv_commodity_time_tag.setVisibility(View.GONE);
                            }
                            if(goodsGroupBean.goods_ext != null){
                                // Passes the whole group bean, so getFlight takes its first branch
                                // and reads goods_ext from the group.
                                tv_commodity_desc.setText(getFlight(goodsGroupBean));
                            }
                            break;
                        // Type 8 also shows a city pair with a day-offset tag, but its date
                        // pattern uses dashes and the description is tran_type_name.
                        case 8:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_ext.start_city);
                            iv_commodity_title.setVisibility(View.VISIBLE);
                            tv_commodity_title_arrive.setVisibility(View.VISIBLE);
                            tv_commodity_title_arrive.setText(goodsGroupBean.goods_ext.target_city);
                            tv_commodity_time.setText(DateTimeUtils.getBetweenDate(goodsGroupBean.date_start, "yyyy-MM-dd HH:mm", goodsGroupBean.date_end, "-HH:mm"));
                            if(DateTimeUtils.getDayCount(goodsGroupBean.date_start, goodsGroupBean.date_end) != 0){
                                tv_commodity_time_tag.setVisibility(View.VISIBLE);
                                tv_commodity_time_tag.setText("+" + DateTimeUtils.getDayCount(goodsGroupBean.date_start, goodsGroupBean.date_end));
                            }else{
                                tv_commodity_time_tag.setVisibility(View.GONE);
                            }

                            GoodsBean.GoodsExtBean tranGoodsExt = goodsGroupBean.goods_ext;
                            if(tranGoodsExt != null){
                                tv_commodity_desc.setText(tranGoodsExt.tran_type_name);
                            }
                            break;
                        case 9:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setText(DateTimeUtils.formatDate(goodsGroupBean.date_start, "yyyy.MM.dd"));
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            break;
                        // Types 10 and 11 hide only the back area; INVISIBLE keeps its space in
                        // the row.
                        case 10:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setText(DateTimeUtils.formatDate(goodsGroupBean.date_start, "yyyy.MM.dd"));
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            linear_back.setVisibility(View.INVISIBLE);
                            break;
                        case 11:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setText(DateTimeUtils.getBetweenDate(goodsGroupBean.date_start, goodsGroupBean.date_end, "yyyy.MM.dd"));
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            linear_back.setVisibility(View.INVISIBLE);
                            break;
                        // Types 12 and 13 show a range such as "yyyy.MM.dd - MM.dd" followed by
                        // "共N晚" (N nights), where N is the getDayCount result for the two dates.
                        case 12:
                        case 13:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setText(DateTimeUtils.getBetweenDate(goodsGroupBean.date_start, "yyyy.MM.dd", goodsGroupBean.date_end, " - MM.dd") + " 共" + DateTimeUtils.getDayCount(goodsGroupBean.date_start, goodsGroupBean.date_end) + "晚");
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            break;
                        // Types 14 and 15 replace the description with goods_item_name, using an
                        // empty string when that name is empty.
                        case 14:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setText(DateTimeUtils.formatDate(goodsGroupBean.date_start, "yyyy.MM.dd"));
                            tv_commodity_desc.setText(TextUtils.isEmpty(goodsGroupBean.goods_item_name) ? "" : goodsGroupBean.goods_item_name);
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            break;
                        case 15:
                            linear_convert.setVisibility(View.GONE);
                            tv_commodity_title_start.setText(goodsGroupBean.goods_name);
                            iv_commodity_title.setVisibility(View.GONE);
                            tv_commodity_title_arrive.setVisibility(View.GONE);
                            tv_commodity_time.setText(DateTimeUtils.getBetweenDate(goodsGroupBean.date_start, goodsGroupBean.date_end, "yyyy.MM.dd"));
                            tv_commodity_desc.setText(TextUtils.isEmpty(goodsGroupBean.goods_item_name) ? "" : goodsGroupBean.goods_item_name);
                            tv_commodity_time_tag.setVisibility(View.GONE);
                            break;
                    }
                    linear_commodify.addView(v);
                    // Single goods add goods_num to the count rather than group_num.
                    goodsNumCount = goodsNumCount + ConvertUtils.stringToInt(goodsGroupBean.goods_num);
                }

                // Each price difference of the group gets its own small row inside the current
                // product row's linear_price_change container.
                if(!ListUtils.isEmpty(goodsGroupBean.difference)){
                    for(int j=0;j<goodsGroupBean.difference.size();j++) {
                        GoodsBean.DifferenceBean differenceBean = goodsGroupBean.difference.get(j);
                        // A new row is inflated for every difference, so its paint flags and
                        // colors start from the layout defaults.
                        View diffView = View.inflate(mContext, R.layout.commodity_item_linear_price_change_product_v2, null);
                        LinearLayout linear_root = (LinearLayout) diffView.findViewById(R.id.linear_root);
                        TextView good_title = (TextView) diffView.findViewById(R.id.tv_good_title);
                        TextView goods_price = (TextView) diffView.findViewById(R.id.tv_goods_price);
                        TextView tv_goods_status_text = (TextView) diffView.findViewById(R.id.tv_goods_status_text);

						// Both texts first get the neutral color; only status 1 overrides it
						// below, so statuses 2, 3, 4 and unparsed ones show the neutral color.
						tv_goods_status_text.setTextColor(Color.parseColor("#999999"));
					    goods_price.setTextColor(Color.parseColor("#999999"));

                        // -1 stays when the status does not parse; no case matches it, so the row
                        // shows name and price with the status text from the layout.
                        int diffStatusInt = -1;
                        try{
                            diffStatusInt = Integer.parseInt(differenceBean.status);
                        }catch(Exception e){

                        }
                        good_title.setText(differenceBean.goods_name);
                        goods_price.setText(FormatterUtils.formatPrice(differenceBean.total_price));
                        switch (diffStatusInt){
                            case 1:
                                // Status 1 marks a difference still to be paid. It is collected
                                // here and handed to the status buttons. The list is renewed at
                                // the start of each bind, so it holds only this order's entries.
                                waitPayDifferenceGoodsList.add(differenceBean);

                                goods_price.setTextColor(Color.parseColor("#ff8a12"));
                                tv_goods_status_text.setTextColor(Color.parseColor("#ff8a12"));

                                tv_goods_status_text.setText("待支付");
                                break;
                            // Status 2 shows no status label, only the name and price.
                            case 2:
                                tv_goods_status_text.setText("");
                                break;
                            case 3:
                                // setFlags replaces every paint flag with strike-through, which
                                // also drops anti-aliasing, so the next line turns anti-aliasing
                                // back on.
                                goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                goods_price.getPaint().setAntiAlias(true);
                                tv_goods_status_text.setText("支付超时");

                                break;
                            // Status 4 strikes the price through the same way and labels it "已取消"
                            // (cancelled); status 3 labels it "支付超时" (payment timed out).
                            case 4:
                                goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                goods_price.getPaint().setAntiAlias(true);
                                tv_goods_status_text.setText("已取消");
                                break;
                        }

                        linear_price_change.addView(diffView);
                    }
                }
            }


            // The currency sign sits in its own view so it can be colored together with the
            // amount.
            tv_sum_price_tag.setText(FormatterUtils.getPriceSign());
            // Status 1 shows the order total as "合计" (total) in the accent color; every other
            // status shows already_paid as "实付款" (amount paid) in color b1.
            if(statusInt == 1){
                tv_sum_price_text.setText("共计" + goodsNumCount + "件商品 合计: ");
                tv_sum_price_tag.setTextColor(Color.parseColor("#ff8a12"));
                tv_sum_price.setTextColor(Color.parseColor("#ff8a12"));
                tv_sum_price.setText(orderItemBean.total_price);
            }else{
                tv_sum_price_text.setText("共计" + goodsNumCount + "件商品 实付款: ");
                tv_sum_price_tag.setTextColor(getResources().getColor(R.color.b1));
                tv_sum_price.setTextColor(getResources().getColor(R.color.b1));
                tv_sum_price.setText(orderItemBean.already_paid);
            }

            // Status 3 shows the no_payment amount in the outstanding-amount row; every other
            // status hides it.
            if(statusInt == 3){
                relate_diff.setVisibility(View.VISIBLE);
                tv_diff_price.setText(orderItemBean.no_payment);
            }else{
                relate_diff.setVisibility(View.GONE);
            }

            // The JSON list depends on statusInt: the booked goods for status 1, the unpaid
            // differences for status 3, and an empty string otherwise.
            String bookingGoodsJson = getStringBuilder(orderItemBean, statusInt);
            // Order id and number, the JSON list, no_payment, the raw status and the differences
            // gathered above are passed together, so this call must come after the group loop has
            // filled waitPayDifferenceGoodsList.
            goodsStatusLayout.showIcon(true, new GoodsStatusBean(orderItemBean.order_id, orderItemBean.order_no, bookingGoodsJson, orderItemBean.no_payment, orderItemBean.status, waitPayDifferenceGoodsList));
            // Button count is read after showIcon has applied the new bean, so the bar hides
            // exactly when this order produces no buttons.
            if(goodsStatusLayout.getButtonCount() == 0){
                statusLayout.setVisibility(View.GONE);
            }else{
                statusLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Builds flight text from either a group bean, via its goods_ext, or a goods_ext directly. For
     * example, flight "AB1" with airway_type "2" and transfers "CD2" and "EF3" gives "AB1 / CD2 /
     * EF3"; any other type returns "".
     */
    private String getFlight(Object bean){
        if(bean instanceof ReserveBean.GoodsGroupBean){
            StringBuilder flightInfo = new StringBuilder(((ReserveBean.GoodsGroupBean) bean).goods_ext.flight);
            // Transfer flights are appended only when airway_type is "2" and the transfer list has
            // entries; otherwise the text is the main flight alone.
            if("2".equals(((ReserveBean.GoodsGroupBean) bean).goods_ext.airway_type) && !ListUtils.isEmpty((((ReserveBean.GoodsGroupBean) bean).goods_ext.transfer))){
                for(int i=0; i<((ReserveBean.GoodsGroupBean) bean).goods_ext.transfer.size(); i++){
                    flightInfo.append(" / ").append(((ReserveBean.GoodsGroupBean) bean).goods_ext.transfer.get(i).flight);
                }
            }
            return flightInfo.toString();
        }else if(bean instanceof GoodsBean.GoodsExtBean){
            StringBuilder flightInfo = new StringBuilder(((GoodsBean.GoodsExtBean) bean).flight);
            if("2".equals(((GoodsBean.GoodsExtBean) bean).airway_type) && !ListUtils.isEmpty((((GoodsBean.GoodsExtBean) bean).transfer))){
                for(int i=0; i<((GoodsBean.GoodsExtBean) bean).transfer.size(); i++){
                    flightInfo.append(" / ").append(((GoodsBean.GoodsExtBean) bean).transfer.get(i).flight);
                }
            }
            return flightInfo.toString();
        }
        return "";
    }

    /**
     * Serialises the order into a JSONArray of {booking_goods_id, number} objects for the status
     * buttons, choosing the source by type; for types other than 1 and 3 it returns "" rather than
     * "[]".
     */
    private String getStringBuilder(ReserveBean.DataBean bean, int type){
        String state = "";
        JSONArray jsonArray = new JSONArray();
        // Type 1 gives one object per goods group, in group order.
        if(type == 1){
            for(int i=0; i<bean.goodsGroup.size(); i++){
                JSONObject jsonObject = new JSONObject();
                try {
                    // Ungrouped entries, where booking_group_id is "0", send goods_num; grouped
                    // ones send group_num. For example, a single item with goods_num "2" yields
                    // {"booking_goods_id":…, "number":"2"}.
                    if("0".equals(bean.goodsGroup.get(i).booking_group_id)){
                        jsonObject.put("booking_goods_id", bean.goodsGroup.get(i).booking_goods_id);
                        jsonObject.put("number", bean.goodsGroup.get(i).goods_num);
                    }else{
                        jsonObject.put("booking_goods_id", bean.goodsGroup.get(i).booking_goods_id);
                        jsonObject.put("number", bean.goodsGroup.get(i).group_num);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The object is added even when put threw, so the array keeps one entry per group
                // and may hold an empty object.
                jsonArray.put(jsonObject);
            }
            state = jsonArray.toString();
        }else if(type == 3){
            for(int i=0; i<bean.goodsGroup.size(); i++){
                if(!ListUtils.isEmpty(bean.goodsGroup.get(i).difference)) {
                    for (int j = 0; j < bean.goodsGroup.get(i).difference.size(); j++) {
                        GoodsBean.DifferenceBean differenceBean = bean.goodsGroup.get(i).difference.get(j);
                        if (ConvertUtils.stringToInt(differenceBean.status) == 1) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // For a difference, difference_id is sent under the
                                // booking_goods_id key, so both lists share one shape.
                                jsonObject.put("booking_goods_id", differenceBean.difference_id);
                                jsonObject.put("number", differenceBean.goods_num);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(jsonObject);
                        }
                    }
                }
            }
            // When no difference has status 1, this yields "[]" rather than the empty string
            // returned for other types.
            state = jsonArray.toString();
        }

        return state;
    }
}
