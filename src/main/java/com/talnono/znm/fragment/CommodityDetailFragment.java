/*
 * Builds a goods detail page by inflating row layouts and appending them in order to one vertical
 * container. initData sets the navigation title. It then uses goodType from the intent and the
 * traffic_mode string in the booking details to decide how many journeys to render and how to
 * label them. insertItemInfo renders one journey as a header row, a departure terminal row, one
 * row per transfer stop, then an arrival terminal row. insertLine adds divider rows between
 * journeys, and insertEndorse appends a tappable refund-policy row after all journeys. Each helper
 * simply calls root.addView, so the order of calls is the on-screen order.
 */
package com.talnono.znm.fragment;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.activity.BackDetailsActivity;
import com.talnono.znm.bean.GoodsDetailInfoBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.ArrayList;

public class CommodityDetailFragment extends BaseFragment {

    private LinearLayout root;
    private int resTitle = R.layout.commodity_plane_title;
    private int resTerminal = R.layout.commodity_plane_terminal;
    private int resTransfer = R.layout.commodity_plane_transfer;
    private int resLine = R.layout.commodity_plane_line;
    private int resEndorse = R.layout.commodity_plane_endorse; //背书信息
    private GoodsDetailInfoBean model;
    private CommonNavigationBar navigationBar;
    /**
     * Stays -1 when the intent has no "goodType". Value 8 renders a single journey whatever the
     * traffic mode, and 7 puts the airline name before the flight number.
     */
    private int goodType = -1;
    private int trafficMode = -1; //行程类型 1-单程，2-往返，3-联程
    /**
     * Set only on the path where goodType is not 8. insertItemInfo reads the list from the model
     * directly rather than from this field.
     */
    ArrayList<ReserveBean.TrafficBean> trafficList;

    @Override
    protected void initViews() {
        model = (GoodsDetailInfoBean) activity.getIntent().getSerializableExtra("trans_data");
        goodType = activity.getIntent().getIntExtra("goodType", -1);
        root = findView(R.id.root);
        navigationBar = findView(R.id.navigation_bar);
    }

    @Override
    protected void initData() {
        if (model != null && !TextUtils.isEmpty(model.goods_name)) {
            navigationBar.setTitle(model.goods_name);
        } else {
            navigationBar.setTitle("商品详情");
        }

        // When booking details are missing, nothing is added to root, not even the endorse row.
        if (model != null && model.booking_ext != null && model.booking_ext.detail_info != null) {
            if (goodType == 8) {
                insertItemInfo(null, 0);
            } else {
                // Any mode other than 1, 2 or 3 matches no case, so no journey rows are added,
                // though the endorse row still is.
                trafficMode = ConvertUtils.stringToInt(model.booking_ext.detail_info.traffic_mode);
                trafficList = model.booking_ext.detail_info.traffic_list;
                switch (trafficMode) {
                    case 1:
                        insertItemInfo(null, 0);
                        break;
                    // Round trip: the first entry is labelled 去 and every later one 返, with a
                    // divider only after the first. For three entries the order is 去, line, 返, 返.
                    case 2:
                        if (!ListUtils.isEmpty(trafficList)) {
                            for (int i = 0; i < trafficList.size(); i++) {
                                insertItemInfo(i == 0 ? "去" : "返", i);
                                if (i == 0) {
                                    insertLine();
                                }
                            }
                        }
                        break;
                    // Multi-leg trip: legs are numbered from 1, with a divider between consecutive
                    // legs but none after the last. For three legs the order is 1, line, 2, line,
                    // 3.
                    case 3:
                        if (!ListUtils.isEmpty(trafficList)) {
                            for (int i = 0; i < trafficList.size(); i++) {
                                insertItemInfo(String.valueOf(i + 1), i);
                                if (i != trafficList.size() - 1) {
                                    insertLine();
                                }
                            }
                        }
                        break;
                }
            }
            insertEndorse();
        }
    }

    /**
     * Inflates with a null parent, so the layout params are assigned when root.addView adds the
     * view.
     */
    private View inflate(int id) {
        return View.inflate(activity, id, null);
    }

    private void insertItemInfo(String goBack, final int trafficPos) {
        // Returns without adding anything when the list is absent or the position is out of range.
        // The single-journey paths pass position 0, so an empty list renders no journey for them.
        if (model.booking_ext.detail_info.traffic_list == null || trafficPos >= model.booking_ext.detail_info.traffic_list.size())
            return;
        View layout = inflate(resTitle);
        TextView tv_goBack = findView(layout, R.id.tv_go_back);
        TextView tv_city = findView(layout, R.id.tv_city);
        TextView tv_sub_title = findView(layout, R.id.tv_sub_title);
        // A null label, as passed for single journeys, hides the label view.
        if (!TextUtils.isEmpty(goBack)) {
            tv_goBack.setVisibility(View.VISIBLE);
            tv_goBack.setText(goBack);
        } else {
            tv_goBack.setVisibility(View.GONE);
        }

        // Seat type is empty when goods_ext is missing. It is appended after the flight number in
        // the sub-title.
        String seatType = model.goods_ext == null ? "" : model.goods_ext.seat_type;
        // Any exception stops the rest of this journey, and rows already added to root stay there.
        try {
            // This local variable shadows the field; this.model still refers to the goods bean.
            ReserveBean.TrafficBean model = this.model.booking_ext.detail_info.traffic_list.get(trafficPos);
            String content = model.start_city + "-" + model.target_city;
            // The run time becomes a " (约…)" suffix only when present, and stays plain text
            // because the bold span covers only the city pair.
            String runtime = TextUtils.isEmpty(model.run_time) ? "" : " (约" + model.run_time + ")";
            String airliner = model.flight;
            String airline = model.airline;
            // The flight number is followed by two spaces before the seat type. For goodType 7 the
            // airline name is prefixed, so airline A and flight F give "AF  " plus the seat type.
            if (!TextUtils.isEmpty(airliner)) {
                airliner = airliner + "  ";
                if (goodType == 7) {
                    airliner = (TextUtils.isEmpty(airline) ? "" : airline) + airliner;
                }
            }
            tv_city.setText(SpannableStringUtils.getStyleSpannable(new StringBuilder(content + runtime), Typeface.BOLD, 0, content.length()));
            tv_sub_title.setText(airliner + seatType);
            root.addView(layout);

            layout = inflate(resTerminal);
            tv_city = findView(layout, R.id.tv_city);
            TextView tv_time = findView(layout, R.id.tv_time);
            // The departure row hides view_top and shows view_bottom, and the arrival row below
            // does the reverse, so the two ends of a journey differ in which edge element is
            // visible.
            findView(layout, R.id.view_top).setVisibility(View.INVISIBLE);
            findView(layout, R.id.view_bottom).setVisibility(View.VISIBLE);
            // The terminal is appended directly to the airport name with no separator, and is
            // skipped when empty.
            tv_city.setText(getTermimalSpannable(model.start_city, model.start_airport + (TextUtils.isEmpty(model.start_terminal) ? "" : model.start_terminal)));
            tv_time.setText(getTermimalSpannable(DateTimeUtils.formatDate(model.start_time, "HH:mm"), DateTimeUtils.formatDate(model.start_time, "yyyy.MM.dd")));
            root.addView(layout);

            // Adds one transfer row per stop, in list order, between the departure and arrival
            // rows.
            if (!ListUtils.isEmpty(model.transfer)) {
                for (ReserveBean.TransferBean transferBean : model.transfer) { //插入经停航模块
                    layout = inflate(resTransfer);
                    tv_city = findView(layout, R.id.tv_city);
                    tv_time = findView(layout, R.id.tv_time);
                    tv_city.setText(SpannableStringUtils.getStyleSpannable(new StringBuilder(transferBean.target_city + "  " + transferBean.target_airport), Typeface.BOLD, 0, transferBean.target_city.length()));
                    // Passes the stop's arrival time, then its departure time, with the journey's
                    // start_time as the reference for day offsets.
                    tv_time.setText(getTrasferTime(transferBean.time_end, transferBean.time_start, model.start_time));
                    root.addView(layout);
                }
            }

            layout = inflate(resTerminal);
            tv_city = findView(layout, R.id.tv_city);
            tv_time = findView(layout, R.id.tv_time);
            findView(layout, R.id.view_top).setVisibility(View.VISIBLE);
            findView(layout, R.id.view_bottom).setVisibility(View.INVISIBLE);
            tv_city.setText(getTermimalSpannable(model.target_city, model.target_airport + (TextUtils.isEmpty(model.target_terminal) ? "" : model.target_terminal)));
            tv_time.setText(getTermimalSpannable(DateTimeUtils.formatDate(model.end_time, "HH:mm"), DateTimeUtils.formatDate(model.end_time, "yyyy.MM.dd")));
            root.addView(layout);


        } catch (Exception e) {
        }
    }

    /**
     * endTime is the stop's arrival, shown first as time_start, and startTime is its departure,
     * shown second as time_end. Each gets a "+N" suffix when DateTimeUtils.getDayCount from t_time
     * reports a positive count, so a count of 1 appends "+1".
     */
    private SpannableString getTrasferTime(String endTime, String startTime, String t_time) {
        String time_start = DateTimeUtils.formatDate(endTime, "HH:mm");
        String time_end = DateTimeUtils.formatDate(startTime, "HH:mm");

        String temp = DateTimeUtils.getDayCount(t_time, endTime) > 0 ? "+" + DateTimeUtils.getDayCount(t_time, endTime) : "";
        String t1 = time_start + temp + " 到达 ／ ";
        temp = DateTimeUtils.getDayCount(t_time, startTime) > 0 ? "+" + DateTimeUtils.getDayCount(t_time, startTime) : "";
        String t2 = time_end + temp + " 出发";
        StringBuilder s = new StringBuilder(t1 + t2);
        // Only the two HH:mm parts are bold, at 0 and at t1.length(). The day suffixes and the
        // 到达/出发 labels stay plain.
        return SpannableStringUtils.getStyleSpannable(s, Typeface.BOLD, new int[]{0, t1.length()}, new int[]{time_start.length(), time_end.length()});
    }

    /**
     * 插入背书信息（购票限制以及退票政策）
     */
    private void insertEndorse() {
        try {
            // A divider always precedes the endorse row.
            insertLine();
            View layout = inflate(resEndorse);
            TextView tv_endorse = findView(layout, R.id.tv_endorse);
            //给指定的文字设置下划线
            String tips = tv_endorse.getText().toString().trim();
            // Underlines the layout's own text, trimmed, across its full length.
            SpannableStringUtils.setUnderlineSpan(tv_endorse, tips, 0, tips.length());
            tv_endorse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 改签详情
                    BackDetailsActivity.enter(activity, model.goods_ext != null ? model.goods_ext.refund_model : "", model.goods_ext != null ? model.goods_ext.refund_policy : "");
                }
            });
            root.addView(layout);
        } catch (Exception e) {
        }
    }

    private void insertLine() {
        View layout = inflate(resLine);
        root.addView(layout);
    }

    /**
     * Joins the two parts with two spaces and makes only the first part 18sp and bold. For
     * example, a time comes out large and bold, followed by its date in normal style.
     */
    public static SpannableString getTermimalSpannable(String t1, String t2) {
        StringBuilder s = new StringBuilder(t1 + "  " + t2);
        SpannableString style = new SpannableString(s);
        style.setSpan(new AbsoluteSizeSpan(AndroidPlatformUtil.spToPx(18)), 0, t1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), 0, t1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_commodifty_detail;
    }
}
