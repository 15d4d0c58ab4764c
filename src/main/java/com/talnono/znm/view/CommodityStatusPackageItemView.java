/*
 * Renders one purchased goods entry as a status card. fillData stores a goods record and a
 * transfer flag, then setMainContent parses the numeric goods type. From that type it fills up to
 * four label/value rows and puts one detail block into linear_main. Most types get an
 * icon-and-name block; type 7 gets a flight block and type 8 a train block. Row views are looked
 * up once in init and every fill resets their visibility, so the same view can be filled again
 * with another record. For flights with transfers, convertData first reshapes the goods
 * extension's transfer list into per-leg records, which setPlaneDirectView then binds.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ListUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnono.app.R;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.util.DateUtilsl;

import java.util.ArrayList;
import java.util.List;

public class CommodityStatusPackageItemView extends LinearLayout {

    private Context mContext;
    private LinearLayout rootview;

    /**
     * Four fixed rows: row N shows tv_item_hintN as its label, tv_item_contentN as its value and
     * tv_item_descN as an optional extra line. setItemContent and setItemContentWithDesc decide
     * how many rows are visible on each fill.
     */
    RelativeLayout relate_item1, relate_item2,
            relate_item3, relate_item4;

    TextView tv_item_hint1, tv_item_content1, tv_item_desc1, tv_item_hint2,
            tv_item_content2, tv_item_desc2, tv_item_hint3,
            tv_item_content3, tv_item_desc3, tv_item_hint4,
     tv_item_content4, tv_item_desc4;

    /**
     * Container for the single detail block (default, flight or train). Each setter clears it
     * before adding its block.
     */
    private LinearLayout linear_main;
    /**
     * Set only by fillData and read only in setPlaneDirectView when airway_type is not "2". True
     * picks the nonstop2 layout, false the plain nonstop layout.
     */
    private boolean has_tranfer;//是否为中转航班

    /**
     * Parsed copy of model.goods_type, rewritten by setMainContent on every fill.
     */
    private int goodType;
    private int group_type;
    private int booking_group_id;
    /**
     * Record from the last fillData call. Every setter below reads it, so it must be assigned
     * before setMainContent runs.
     */
    GoodsBean.GoodsListBean model;
    /**
     * Code-only constructor. It passes null attributes so that both constructors share the
     * inflation done in init.
     */
    public CommodityStatusPackageItemView(Context context) {
        this(context, null);
    }

    public CommodityStatusPackageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the item layout with this view as parent, so the layout's children become children
     * of this LinearLayout. The findViewById lookups below resolve against them. This must finish
     * before any fill, since every setter writes to these fields.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_commodity_status_package_item, this);
        rootview = (LinearLayout) findViewById(R.id.rootview);
        relate_item1 = (RelativeLayout) findViewById(R.id.relate_item1);
        relate_item2 = (RelativeLayout) findViewById(R.id.relate_item2);
        relate_item3 = (RelativeLayout) findViewById(R.id.relate_item3);
        relate_item4 = (RelativeLayout) findViewById(R.id.relate_item4);
        tv_item_hint1 = (TextView) findViewById(R.id.tv_item_hint1);
        tv_item_content1 = (TextView) findViewById(R.id.tv_item_content1);
        tv_item_desc1 = (TextView) findViewById(R.id.tv_item_desc1);
        tv_item_hint2 = (TextView) findViewById(R.id.tv_item_hint2);
        tv_item_content2 = (TextView) findViewById(R.id.tv_item_content2);
        tv_item_desc2 = (TextView) findViewById(R.id.tv_item_desc2);
        tv_item_hint3 = (TextView) findViewById(R.id.tv_item_hint3);
        tv_item_content3 = (TextView) findViewById(R.id.tv_item_content3);
        tv_item_desc3 = (TextView) findViewById(R.id.tv_item_desc3);
        tv_item_hint4 = (TextView) findViewById(R.id.tv_item_hint4);
        tv_item_content4 = (TextView) findViewById(R.id.tv_item_content4);
        tv_item_desc4 = (TextView) findViewById(R.id.tv_item_desc4);
        linear_main = (LinearLayout) findViewById(R.id.linear_main);
    }

    /**
     * 设置主内容
     */
    private void setMainContent() {
        // goods_type must hold a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. A type not listed below matches no case, so the rows
        // and linear_main keep whatever the previous fill left in them.
        goodType = Integer.parseInt(model.goods_type);
        switch (goodType) {
            case 1:
            case 16:
                // The quantity value is the item type name followed by a space when that name is
                // non-empty, then "*" and the count. Name "Adult" with count 2 gives "Adult *2";
                // an empty name gives "*2".
                setItemContent("使用日期", DateUtilsl.getDateToString5(model.date_start),
                        "购买数量", (TextUtils.isEmpty(model.goods_ext.item_type_name) ? ""
                                : (model.goods_ext.item_type_name + " ")) + "*" + model.goods_num);
                setDefaultView();
                break;
            case 2:
                // Types 2 and 3 show the same two rows. The date value here is built by DateUtilsl
                // from both the start and end dates, not from the start date alone.
                setItemContent("使用日期", DateUtilsl.getIntervelTimeString(model.date_start,
                        model.date_end),
                        "购买数量", (TextUtils.isEmpty(model.goods_ext.item_type_name) ? ""
                                : (model.goods_ext.item_type_name + " ")) + "*" + model.goods_num);
                setDefaultView();
                break;
            case 3:
                setItemContent("使用日期", DateUtilsl.getIntervelTimeString(model.date_start,
                        model.date_end),
                        "购买数量", (TextUtils.isEmpty(model.goods_ext.item_type_name) ? ""
                                : (model.goods_ext.item_type_name + " ")) + "*" + model.goods_num);
                setDefaultView();
                break;
            // Three rows: the date, then the item type name under the vehicle label, then the bare
            // count without the item-name prefix used by types 1 and 2.
            case 4:
                setItemContent("使用日期", DateUtilsl.getDateToString5(model.date_start),
                        "车型", model.goods_ext.item_type_name,
                        "购买数量", "*" + model.goods_num);
                setDefaultView();
                break;
            case 5:
                // The date range is the two formatted dates joined by " 至 ", so both date_start
                // and date_end must be set for this type.
                setItemContent("使用日期", DateUtilsl.getDateToString5(model.date_start) + " 至 " +
                                DateUtilsl.getDateToString5(model.date_end),
                        "车型", model.goods_ext.item_type_name,
                        "购买数量", "*" + model.goods_num);
                setDefaultView();
                break;
            case 6:
                // The seat row takes goods_ext.seat_type, while the quantity row keeps the
                // optional item-name prefix.
                setItemContent("使用日期", DateUtilsl.getDateToString5(model.date_start),
                        "坐席", model.goods_ext.seat_type,
                        "购买数量", (TextUtils.isEmpty(model.goods_ext.item_type_name) ? ""
                                : (model.goods_ext.item_type_name + " ")) + "*" + model.goods_num);
                setDefaultView();
                break;
            case 7:
                // Type 7 shows only the quantity row. The flight details go into linear_main
                // through setPlaneDirectView instead of the icon block.
                setItemContent("购买数量", (TextUtils.isEmpty(model.goods_ext.item_type_name) ? ""
                                : (model.goods_ext.item_type_name + " ")) + "*" + model.goods_num);
                setPlaneDirectView();
                break;
            case 8:
                // Type 8 pairs a seat row and a quantity row with the train block built by
                // setTrainView.
                setItemContent("坐席", model.goods_ext.seat_type,
                        "购买数量", (TextUtils.isEmpty(model.goods_ext.item_type_name) ? ""
                                : (model.goods_ext.item_type_name + " ")) + "*" + model.goods_num);
                setTrainView();
                break;
            case 9:
                // Type 9 has no date row: the item type name stands under the kind label, and
                // quantity is the bare count.
                setItemContent("种类", model.goods_ext.item_type_name,
                        "购买数量", "*" + model.goods_num);
                setDefaultView();
                break;
            case 10:
                setItemContent("使用日期", DateUtilsl.getDateToString5(model.date_start),
                        "购买数量", "*" + model.goods_num);
                setDefaultView();
                break;
            case 11:
                setItemContent("使用日期", DateUtilsl.getDateToString5(model.date_start) + " 至 " +
                                DateUtilsl.getDateToString5(model.date_end),
                        "购买数量", "*" + model.goods_num);
                setDefaultView();
                break;
            case 12://酒店
                // The six values go to setItemContentWithDesc, which groups them in threes into
                // two rows. The first row is the stay dates with an empty desc, so its desc is
                // hidden. The second row is quantity, whose desc joins the non-empty breakfast,
                // wifi and bed texts, each of the first two followed by a space. Breakfast "A",
                // empty wifi and bed "B" give "A B"; all three empty hide the desc. The night
                // count is DateUtilsl.getIntervelDate over date_start and date_end.
                setItemContentWithDesc("入离店日期", DateUtilsl.getHotelBookDate2(model.date_start) + "-" +
                                DateUtilsl.getHotelBookDate2(model.date_end) + " 共" +
                                DateUtilsl.getIntervelDate(model.date_start, model.date_end) + "晚",
                        "", "购买数量", model.goods_ext.item_type_name + " *" + model.goods_num,
                        (TextUtils.isEmpty(model.goods_ext.has_breakfast_text) ? ""
                                : (model.goods_ext.has_breakfast_text + " ")) +
                                (TextUtils.isEmpty(model.goods_ext.has_wifi_text) ? ""
                                        : (model.goods_ext.has_wifi_text + " ")) +
                                (TextUtils.isEmpty(model.goods_ext.bed_text) ? ""
                                        : model.goods_ext.bed_text));
                setDefaultView();
                break;
            case 13:
                // Same rows and values as type 12.
                setItemContentWithDesc("入离店日期", DateUtilsl.getHotelBookDate2(model.date_start) + "-" +
                                DateUtilsl.getHotelBookDate2(model.date_end) + " 共" +
                                DateUtilsl.getIntervelDate(model.date_start, model.date_end) + "晚",
                        "", "购买数量", model.goods_ext.item_type_name + " *" + model.goods_num,
                        (TextUtils.isEmpty(model.goods_ext.has_breakfast_text) ? ""
                                : (model.goods_ext.has_breakfast_text + " ")) +
                                (TextUtils.isEmpty(model.goods_ext.has_wifi_text) ? ""
                                        : (model.goods_ext.has_wifi_text + " ")) +
                                (TextUtils.isEmpty(model.goods_ext.bed_text) ? ""
                                        : model.goods_ext.bed_text));
                setDefaultView();
                break;
            case 14:
                // Four pairs, the most setItemContent supports. Empty package or item type names
                // become "", which leaves the value text blank rather than showing a null.
                setItemContent("套餐", TextUtils.isEmpty(model.goods_item_name) ? "" : model.goods_item_name,
                        "使用日期", DateUtilsl.getDateToString5(model.date_start),
                        "车型", TextUtils.isEmpty(model.goods_ext.item_type_name) ? "" : model.goods_ext.item_type_name,
                        "购买数量", "*" + model.goods_num);
                setDefaultView();
                break;
            case 15://保险套餐
                // The insurance package row uses the same " 至 " date range as types 5 and 11,
                // under a coverage-date label.
                setItemContent("套餐", TextUtils.isEmpty(model.goods_item_name) ? "" : model.goods_item_name,
                        "承保日期", DateUtilsl.getDateToString5(model.date_start) + " 至 " +
                                DateUtilsl.getDateToString5(model.date_end),
                        "购买数量", "*" + model.goods_num);
                setDefaultView();
                break;
            case 20:
            case 22:
                // Types 20 and 22 show only the quantity row with the bare count.
                setItemContent("购买数量", "*" + model.goods_num);
                setDefaultView();
                break;
        }
    }

    /**
     * 设置默认布局
     */
    private void setDefaultView() {
        // Clearing first keeps linear_main at one detail block when the view is filled again.
        linear_main.removeAllViews();
        View view = View.inflate(mContext, R.layout.commodity_status_detail_default2, null);
        SimpleDraweeView sdw_product_icon = (SimpleDraweeView) view.findViewById(R.id.sdw_product_icon);
        TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        // The icon string from goods_ext is parsed into a Uri and handed to the drawee view, which
        // loads the image.
        sdw_product_icon.setImageURI(Uri.parse(model.goods_ext.goods_icon));
        tv_goods_name.setText(model.goods_name);
        linear_main.addView(view);
    }

    /**
     * Takes label/value pairs, and the pair count str.length / 2 selects how many rows show, from
     * 1 to 4. Three pairs, for example, fill rows 1 to 3 and hide row 4. Every visible desc line
     * is hidden because this form carries none. An odd trailing value is dropped by the integer
     * division. Zero pairs, or more than four, match no case and change nothing.
     */
    private void setItemContent(String... str) {
        switch (str.length / 2) {
            case 1:
                relate_item1.setVisibility(View.VISIBLE);
                relate_item2.setVisibility(View.GONE);
                relate_item3.setVisibility(View.GONE);
                relate_item4.setVisibility(View.GONE);
                tv_item_desc1.setVisibility(View.GONE);
                tv_item_hint1.setText(str[0]);
                tv_item_content1.setText(str[1]);
                break;
            case 2:
                relate_item1.setVisibility(View.VISIBLE);
                relate_item2.setVisibility(View.VISIBLE);
                relate_item3.setVisibility(View.GONE);
                relate_item4.setVisibility(View.GONE);
                tv_item_desc1.setVisibility(View.GONE);
                tv_item_desc2.setVisibility(View.GONE);
                tv_item_hint1.setText(str[0]);
                tv_item_content1.setText(str[1]);
                tv_item_hint2.setText(str[2]);
                tv_item_content2.setText(str[3]);
                break;
            case 3:
                relate_item1.setVisibility(View.VISIBLE);
                relate_item2.setVisibility(View.VISIBLE);
                relate_item3.setVisibility(View.VISIBLE);
                relate_item4.setVisibility(View.GONE);
                tv_item_desc1.setVisibility(View.GONE);
                tv_item_desc2.setVisibility(View.GONE);
                tv_item_desc3.setVisibility(View.GONE);
                tv_item_hint1.setText(str[0]);
                tv_item_content1.setText(str[1]);
                tv_item_hint2.setText(str[2]);
                tv_item_content2.setText(str[3]);
                tv_item_hint3.setText(str[4]);
                tv_item_content3.setText(str[5]);
                break;
            case 4:
                relate_item1.setVisibility(View.VISIBLE);
                relate_item2.setVisibility(View.VISIBLE);
                relate_item3.setVisibility(View.VISIBLE);
                relate_item4.setVisibility(View.VISIBLE);
                tv_item_desc1.setVisibility(View.GONE);
                tv_item_desc2.setVisibility(View.GONE);
                tv_item_desc3.setVisibility(View.GONE);
                tv_item_desc4.setVisibility(View.GONE);
                tv_item_hint1.setText(str[0]);
                tv_item_content1.setText(str[1]);
                tv_item_hint2.setText(str[2]);
                tv_item_content2.setText(str[3]);
                tv_item_hint3.setText(str[4]);
                tv_item_content3.setText(str[5]);
                tv_item_hint4.setText(str[6]);
                tv_item_content4.setText(str[7]);
                break;
        }
    }

    /**
     * Takes label/value/desc triples, so str.length / 3 gives the row count from 1 to 3. Row 4 is
     * hidden first because triples never reach it, even when the count matches no case. Each desc
     * shows only when non-empty and is hidden otherwise, so passing "" is the way to omit one. The
     * six values passed by the hotel types select case 2.
     */
    private void setItemContentWithDesc(String... str) {
        relate_item4.setVisibility(View.GONE);
        switch (str.length / 3) {
            case 1:
                relate_item1.setVisibility(View.VISIBLE);
                relate_item2.setVisibility(View.GONE);
                relate_item3.setVisibility(View.GONE);
                tv_item_hint1.setText(str[0]);
                tv_item_content1.setText(str[1]);
                if (!TextUtils.isEmpty(str[2])) {
                    tv_item_desc1.setVisibility(View.VISIBLE);
                    tv_item_desc1.setText(str[2]);
                } else {
                    tv_item_desc1.setVisibility(View.GONE);
                }
                break;
            case 2:
                relate_item1.setVisibility(View.VISIBLE);
                relate_item2.setVisibility(View.VISIBLE);
                relate_item3.setVisibility(View.GONE);
                tv_item_hint1.setText(str[0]);
                tv_item_content1.setText(str[1]);
                if (!TextUtils.isEmpty(str[2])) {
                    tv_item_desc1.setVisibility(View.VISIBLE);
                    tv_item_desc1.setText(str[2]);
                } else {
                    tv_item_desc1.setVisibility(View.GONE);
                }
                tv_item_hint2.setText(str[3]);
                tv_item_content2.setText(str[4]);
                if (!TextUtils.isEmpty(str[5])) {
                    tv_item_desc2.setVisibility(View.VISIBLE);
                    tv_item_desc2.setText(str[5]);
                } else {
                    tv_item_desc2.setVisibility(View.GONE);
                }
                break;
            case 3:
                relate_item1.setVisibility(View.VISIBLE);
                relate_item2.setVisibility(View.VISIBLE);
                relate_item3.setVisibility(View.VISIBLE);
                tv_item_hint1.setText(str[0]);
                tv_item_content1.setText(str[1]);
                if (!TextUtils.isEmpty(str[2])) {
                    tv_item_desc1.setVisibility(View.VISIBLE);
                    tv_item_desc1.setText(str[2]);
                } else {
                    tv_item_desc1.setVisibility(View.GONE);
                }
                tv_item_hint2.setText(str[3]);
                tv_item_content2.setText(str[4]);
                if (!TextUtils.isEmpty(str[5])) {
                    tv_item_desc2.setVisibility(View.VISIBLE);
                    tv_item_desc2.setText(str[5]);
                } else {
                    tv_item_desc2.setVisibility(View.GONE);
                }
                tv_item_hint3.setText(str[6]);
                tv_item_content3.setText(str[7]);
                if (!TextUtils.isEmpty(str[8])) {
                    tv_item_desc3.setVisibility(View.VISIBLE);
                    tv_item_desc3.setText(str[8]);
                } else {
                    tv_item_desc3.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 设置飞机直达布局
     */
    private void setPlaneDirectView() {
        // Clears the container first. If airway_type is "2" but convertData returns null or no
        // legs, nothing is added and linear_main stays empty.
        linear_main.removeAllViews();
        // Only airway_type "2" selects the transfer layout built from goods_ext.transfer. Any
        // other value, null included, falls to the nonstop layouts chosen by has_tranfer.
        if ("2".equals(model.goods_ext.airway_type)) {//含中转段的机票
            // This local shadows the model field for the rest of the branch. Plain model means the
            // converted trip, while this.model still reaches the goods record, as the title's
            // run_time read shows.
            ReserveBean.TransPlanData model = convertData(this.model.goods_ext);
            if (model != null && !ListUtils.isEmpty(model.transfer)) {
                // The layout has a fixed first leg and a fixed final section. The last converted
                // leg (index transfersize - 1) fills the final section, and legs 0 to transfersize
                // - 2 become inserted middle sections. With two legs there is one middle section;
                // with one leg there are none.
                int transfersize = model.transfer.size();
                View view = View.inflate(mContext, R.layout.commodity_status_detail_plane_transfer_main, null);
                View tv_line_with_margin = view.findViewById(R.id.tv_line_with_margin);
                View tv_line_without_margin = view.findViewById(R.id.tv_line_without_margin);
                ImageView iv_go_back = (ImageView) view.findViewById(R.id.iv_go_back);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
                LinearLayout linear_trans = (LinearLayout) view.findViewById(R.id.linear_trans);

                TextView tv_start_time_begin = (TextView) view.findViewById(R.id.tv_start_time_begin);
                TextView tv_start_air_port_begin = (TextView) view.findViewById(R.id.tv_start_air_port_begin);
                TextView tv_start_runtime = (TextView) view.findViewById(R.id.tv_start_runtime);
                TextView tv_start_time_end = (TextView) view.findViewById(R.id.tv_start_time_end);
                TextView tv_start_time_end_ext = (TextView) view.findViewById(R.id.tv_start_time_end_ext);
                TextView tv_start_air_port_end = (TextView) view.findViewById(R.id.tv_start_air_port_end);
                TextView tv_start_air_port_company = (TextView) view.findViewById(R.id.tv_start_air_port_company);
                TextView tv_start_air_port_num = (TextView) view.findViewById(R.id.tv_start_air_port_num);
                TextView tv_start_air_port_seat_type = (TextView) view.findViewById(R.id.tv_start_air_port_seat_type);

                TextView tv_transfer_city = (TextView) view.findViewById(R.id.tv_transfer_city);
                TextView tv_transfer_stay_time = (TextView) view.findViewById(R.id.tv_transfer_stay_time);

                TextView tv_target_time_begin = (TextView) view.findViewById(R.id.tv_target_time_begin);
                TextView tv_target_time_begin_ext = (TextView) view.findViewById(R.id.tv_target_time_begin_ext);
                TextView tv_target_air_port_begin = (TextView) view.findViewById(R.id.tv_target_air_port_begin);
                TextView tv_target_runtime = (TextView) view.findViewById(R.id.tv_target_runtime);
                TextView tv_target_time_end = (TextView) view.findViewById(R.id.tv_target_time_end);
                TextView tv_target_time_end_ext = (TextView) view.findViewById(R.id.tv_target_time_end_ext);
                TextView tv_target_air_port_end = (TextView) view.findViewById(R.id.tv_target_air_port_end);
                TextView tv_target_air_port_company = view.findViewById(R.id.tv_target_air_port_company);
                TextView tv_target_air_port_num = view.findViewById(R.id.tv_target_air_port_num);
                TextView tv_target_air_port_seat_type = view.findViewById(R.id.tv_target_air_port_seat_type);

                // Hides the back icon and the plain divider and shows the inset divider, as the
                // two nonstop layouts below also do.
                iv_go_back.setVisibility(View.GONE);
                tv_line_without_margin.setVisibility(View.GONE);
                tv_line_with_margin.setVisibility(View.VISIBLE);

                // The title is the trip's booking date, the start and target cities, and " 约" with
                // the goods record's run_time when that is non-empty.
                tv_title.setText(DateUtilsl.getTrainBookDate(model.start_time) + "  " + model.start_city +
                        " - " + model.target_city + (TextUtils.isEmpty(this.model.goods_ext.run_time) ? "" : " 约" + this.model.goods_ext.run_time));
                // The right-hand title area stays hidden in the transfer layout, while the
                // nonstop2 layout shows it.
                tv_title_right.setVisibility(View.GONE);

                //取出出发的信息
                tv_start_time_begin.setText(DateUtilsl.getFlightBookDate(model.start_time));
                // First-leg values come from convertData's trip fields: origin airport and start
                // time, arrival time and airport at the first transfer, and the trip-level
                // airline, flight and seat type.
                tv_start_air_port_begin.setText(model.start_airport);
                tv_start_runtime.setVisibility(View.INVISIBLE);
                tv_start_time_end.setText(DateUtilsl.getFlightBookDate(model.end_time));
                // Shows " +N" when getIntervelDate gives a non-zero day count between departure
                // and arrival, so a count of 1 reads " +1". Otherwise the view is INVISIBLE, which
                // keeps its space in the layout.
                if (DateUtilsl.getIntervelDate(model.start_time, model.end_time) != 0) {
                    tv_start_time_end_ext.setVisibility(View.VISIBLE);
                    tv_start_time_end_ext.setText(" +" + DateUtilsl.getIntervelDate(model.start_time, model.end_time));
                } else {
                    tv_start_time_end_ext.setVisibility(View.INVISIBLE);
                }
                tv_start_air_port_end.setText(model.target_airport);
                tv_start_air_port_company.setText(model.airline);
                tv_start_air_port_num.setText(model.flight);
                tv_start_air_port_seat_type.setText(model.seat_type);


                // The transfer header shows the city and stay time of the last converted leg only.
                // Earlier legs show theirs inside their own middle sections.
                tv_transfer_city.setText(model.transfer.get(transfersize - 1).city);
                tv_transfer_stay_time.setText(model.transfer.get(transfersize - 1).run_time);


                //取出到达的信息
                tv_target_time_begin.setText(DateUtilsl.getFlightBookDate(model.transfer.get(transfersize - 1).self_time_start));
                // Day offsets here and in the middle sections are counted from the trip's
                // start_time, not from the leg's own departure. Each badge therefore shows days
                // since the trip began.
                if (DateUtilsl.getIntervelDate(model.start_time,
                        model.transfer.get(transfersize - 1).self_time_start) != 0) {
                    tv_target_time_begin_ext.setVisibility(View.VISIBLE);
                    tv_target_time_begin_ext.setText(" +" +
                            DateUtilsl.getIntervelDate(model.start_time,
                                    model.transfer.get(transfersize - 1).self_time_start));
                } else {
                    tv_target_time_begin_ext.setVisibility(View.INVISIBLE);
                }
                // The final section takes its departure airport, arrival time and airport,
                // airline, flight and seat from the last converted leg's self_ and leg fields.
                tv_target_air_port_begin.setText(model.transfer.get(transfersize - 1).self_start_airport);
                tv_target_runtime.setVisibility(View.INVISIBLE);
                tv_target_time_end.setText(DateUtilsl.getFlightBookDate(model.transfer.get(transfersize - 1).self_time_end));
                if (DateUtilsl.getIntervelDate(model.start_time,
                        model.transfer.get(transfersize - 1).self_time_end) != 0) {
                    tv_target_time_end_ext.setVisibility(View.VISIBLE);
                    tv_target_time_end_ext.setText(" +" +
                            DateUtilsl.getIntervelDate(model.start_time,
                                    model.transfer.get(transfersize - 1).self_time_end));
                } else {
                    tv_target_time_end_ext.setVisibility(View.INVISIBLE);
                }
                tv_target_air_port_end.setText(model.transfer.get(transfersize - 1).self_arrive_airport);
                tv_target_air_port_company.setText(model.transfer.get(transfersize - 1).airline);
                tv_target_air_port_num.setText(model.transfer.get(transfersize - 1).flight);
                tv_target_air_port_seat_type.setText(model.transfer.get(transfersize - 1).seat_type);

                // One middle section is inflated per leg before the last and appended to
                // linear_trans in list order, so legs appear in the same order as
                // goods_ext.transfer.
                for (int i = 0; i < transfersize - 1; i++) {
                    View ltransfer = View.inflate(mContext, R.layout.commodity_status_detail_plane_transfer_item, null);
                    TextView tv_transfer_item_city = (TextView) ltransfer.findViewById(R.id.tv_transfer_item_city);
                    TextView tv_tv_transfer_item_stay_time = (TextView) ltransfer.findViewById(R.id.tv_tv_transfer_item_stay_time);

                    TextView tv_middle_time_begin_ext = (TextView) ltransfer.findViewById(R.id.tv_middle_time_begin_ext);
                    TextView tv_middle_time_begin = (TextView) ltransfer.findViewById(R.id.tv_middle_time_begin);
                    TextView tv_middle_air_port_begin = (TextView) ltransfer.findViewById(R.id.tv_middle_air_port_begin);
                    TextView tv_middle_runtime = (TextView) ltransfer.findViewById(R.id.tv_middle_runtime);
                    TextView tv_middle_time_end = (TextView) ltransfer.findViewById(R.id.tv_middle_time_end);
                    TextView tv_middle_time_end_ext = (TextView) ltransfer.findViewById(R.id.tv_middle_time_end_ext);
                    TextView tv_middle_air_port_end = (TextView) ltransfer.findViewById(R.id.tv_middle_air_port_end);
                    TextView tv_middle_air_port_company = (TextView) ltransfer.findViewById(R.id.tv_middle_air_port_company);
                    TextView tv_middle_air_port_num = (TextView) ltransfer.findViewById(R.id.tv_middle_air_port_num);
                    TextView tv_middle_air_port_seat_type = (TextView) ltransfer.findViewById(R.id.tv_middle_air_port_seat_type);

                    // Each middle section binds the same fields as the final section, read from
                    // leg i, with its own day badges relative to the trip start.
                    tv_transfer_item_city.setText(model.transfer.get(i).city);
                    tv_tv_transfer_item_stay_time.setText(model.transfer.get(i).run_time);
                    tv_middle_time_begin.setText(DateUtilsl.getFlightBookDate(model.transfer.get(i).self_time_start));
                    if (DateUtilsl.getIntervelDate(model.start_time, model.transfer.get(i).self_time_start) != 0) {
                        tv_middle_time_begin_ext.setVisibility(View.VISIBLE);
                        tv_middle_time_begin_ext.setText(" +" + DateUtilsl.getIntervelDate(model.start_time,
                                model.transfer.get(i).self_time_start));
                    } else {
                        tv_middle_time_begin_ext.setVisibility(View.INVISIBLE);
                    }

                    tv_middle_air_port_begin.setText(model.transfer.get(i).self_start_airport);
                    tv_middle_runtime.setVisibility(View.INVISIBLE);
                    tv_middle_time_end.setText(DateUtilsl.getFlightBookDate(model.transfer.get(i).self_time_end));
                    if (DateUtilsl.getIntervelDate(model.start_time, model.transfer.get(i).self_time_end) != 0) {
                        tv_middle_time_end_ext.setVisibility(View.VISIBLE);
                        tv_middle_time_end_ext.setText(" +" + DateUtilsl.getIntervelDate(model.start_time,
                                model.transfer.get(i).self_time_end));
                    } else {
                        tv_middle_time_end_ext.setVisibility(View.INVISIBLE);
                    }
                    tv_middle_air_port_end.setText(model.transfer.get(i).self_arrive_airport);
                    tv_middle_air_port_company.setText(model.transfer.get(i).airline);
                    tv_middle_air_port_num.setText(model.transfer.get(i).flight);
                    tv_middle_air_port_seat_type.setText(model.transfer.get(i).seat_type);

                    linear_trans.addView(ltransfer);
                }
                // The transfer block joins linear_main only after all of its sections are built.
                linear_main.addView(view);
            }
        } else {//直达机票
            // has_tranfer comes from the caller, not from the record, and picks between two
            // single-leg layouts.
            if (has_tranfer) {//航班是否为中转机票
                View view = View.inflate(mContext, R.layout.commodity_status_detail_plane_nonstop2, null);
                View tv_line_with_margin = view.findViewById(R.id.tv_line_with_margin);
                View tv_line_without_margin = view.findViewById(R.id.tv_line_without_margin);
                ImageView iv_go_back = (ImageView) view.findViewById(R.id.iv_go_back);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
                TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
                TextView tv_arrive_time = (TextView) view.findViewById(R.id.tv_arrive_time);
                TextView tv_interval_time = (TextView) view.findViewById(R.id.tv_interval_time);
                TextView tv_start_airport = (TextView) view.findViewById(R.id.tv_start_airport);
                TextView tv_target_airport = (TextView) view.findViewById(R.id.tv_target_airport);
                TextView tv_start_air_port_company = (TextView) view.findViewById(R.id.tv_start_air_port_company);
                TextView tv_start_air_port_num = (TextView) view.findViewById(R.id.tv_start_air_port_num);
                TextView tv_seat_type = (TextView) view.findViewById(R.id.tv_seat_type);
                TextView tv_run_time = (TextView) view.findViewById(R.id.tv_run_time);

                iv_go_back.setVisibility(View.GONE);
                // Unlike the plain nonstop layout, this one shows the right-hand title area and
                // puts seat, airline and flight number in separate views.
                tv_title_right.setVisibility(View.VISIBLE);
                tv_line_without_margin.setVisibility(View.GONE);
                tv_line_with_margin.setVisibility(View.VISIBLE);
                iv_go_back.setVisibility(View.GONE);

                // The title is built as in the transfer branch, but from the goods record's
                // date_start and goods_ext cities, with " 约" plus run_time when present.
                tv_title.setText(DateUtilsl.getTrainBookDate(model.date_start) + "  " + model.goods_ext.start_city +
                        " - " + model.goods_ext.target_city + (TextUtils.isEmpty(model.goods_ext.run_time) ? "" : " 约" + model.goods_ext.run_time));
                tv_start_time.setText(DateUtilsl.getFlightBookDate(model.date_start));
                tv_arrive_time.setText(DateUtilsl.getFlightBookDate(model.date_end));
                // Shows the "+N" day badge when date_start and date_end differ by a non-zero day
                // count, and makes it INVISIBLE otherwise.
                if (DateUtilsl.getIntervelDate(model.date_start, model.date_end) != 0) {
                    tv_interval_time.setVisibility(View.VISIBLE);
                    tv_interval_time.setText("+" + DateUtilsl.getIntervelDate(model.date_start, model.date_end));
                } else {
                    tv_interval_time.setVisibility(View.INVISIBLE);
                }
                tv_start_airport.setText(model.goods_ext.start_airport);
                tv_target_airport.setText(model.goods_ext.target_airport);
                tv_seat_type.setText(model.goods_ext.seat_type);
                tv_start_air_port_company.setText(model.goods_ext.airline);
                tv_start_air_port_num.setText(model.goods_ext.flight);

                linear_main.addView(view);
            } else {//航班非中转机票
                // The plain nonstop layout has no run time in its title. The run time goes into
                // tv_run_time, blank when empty.
                View view = View.inflate(mContext, R.layout.commodity_status_detail_plane_nonstop, null);
                View tv_line_with_margin = view.findViewById(R.id.tv_line_with_margin);
                View tv_line_without_margin = view.findViewById(R.id.tv_line_without_margin);
                ImageView iv_go_back = (ImageView) view.findViewById(R.id.iv_go_back);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
                TextView tv_arrive_time = (TextView) view.findViewById(R.id.tv_arrive_time);
                TextView tv_interval_time = (TextView) view.findViewById(R.id.tv_interval_time);
                TextView tv_start_airport = (TextView) view.findViewById(R.id.tv_start_airport);
                TextView tv_target_airport = (TextView) view.findViewById(R.id.tv_target_airport);
                TextView tv_goods_text = (TextView) view.findViewById(R.id.tv_goods_text);
                TextView tv_run_time = (TextView) view.findViewById(R.id.tv_run_time);

                tv_line_without_margin.setVisibility(View.GONE);
                tv_line_with_margin.setVisibility(View.VISIBLE);
                iv_go_back.setVisibility(View.GONE);

                tv_title.setText(DateUtilsl.getTrainBookDate(model.date_start) + "  " + model.goods_ext.start_city +
                        " - " + model.goods_ext.target_city);
                tv_start_time.setText(DateUtilsl.getFlightBookDate(model.date_start));
                tv_arrive_time.setText(DateUtilsl.getFlightBookDate(model.date_end));
                if (DateUtilsl.getIntervelDate
                        (model.date_start, model.date_end) != 0)
                {
                    tv_interval_time.setVisibility(View.VISIBLE);
                    tv_interval_time.setText("+" + DateUtilsl.getIntervelDate
                            (model.date_start, model.date_end));
                }
                else
                {
                    tv_interval_time.setVisibility(View.INVISIBLE);
                }
                tv_start_airport.setText(model.goods_ext.start_airport);
                tv_target_airport.setText(model.goods_ext.target_airport);
                // goods_text and the seat type share one view, separated by a space.
                tv_goods_text.setText(model.goods_text + " " + model.goods_ext.seat_type);
                tv_run_time.setText(TextUtils.isEmpty(model.goods_ext.run_time) ? "" : model.goods_ext.run_time);
                linear_main.addView(view);
            }
        }
    }

    /**
     * 取出中转信息，无中转时返回null
     */
    private ReserveBean.TransPlanData convertData(GoodsBean.GoodsExtBean model) {
        ReserveBean.TransPlanData result = new ReserveBean.TransPlanData();
        List<ReserveBean.TransferBean> transferBeanList = new ArrayList<>();
        // An empty transfer list makes the method return null, which setPlaneDirectView treats as
        // nothing to draw.
        if (!ListUtils.isEmpty(model.transfer)) {
            int transfersize = model.transfer.size();
            // Trip-level fields are copied straight from the extension. They feed the title and
            // the first leg.
            result.start_airport = model.start_airport;
            result.airline = model.airline;
            result.flight = model.flight;
            result.seat_type = model.seat_type;
            result.run_time = model.run_time;
            result.start_time = model.start_time;
            result.start_city = model.start_city;
            result.target_city = model.target_city;

            // The first leg ends where entry 0 arrives, so it takes entry 0's end_time and
            // arrive_airport.
            result.end_time = model.transfer.get(0).end_time;
            result.target_airport = model.transfer.get(0).arrive_airport;
            // Builds one converted leg per entry, keeping the entry's city, airline, flight, seat
            // type and run_time for the section that shows it.
            for (int i = 0; i < transfersize; i++) {
                ReserveBean.TransferBean transfer = new ReserveBean.TransferBean();
                transfer.city = model.transfer.get(i).city;
                transfer.airline = model.transfer.get(i).airline;
                transfer.flight = model.transfer.get(i).flight;
                transfer.seat_type = model.transfer.get(i).seat_type;
                transfer.run_time = model.transfer.get(i).run_time;
                transfer.start_time = model.transfer.get(i).end_time;
                transfer.end_time = model.transfer.get(i).start_time;
                // A converted leg departs from its entry's depart_airport at that entry's
                // start_time.
                transfer.self_start_airport = model.transfer.get(i).depart_airport;
                transfer.self_time_start = model.transfer.get(i).start_time;
                // The leg arrives where the next entry arrives, at that entry's end_time. The last
                // entry has no successor, so its leg ends at the extension's target_airport and
                // end_time. With entries E0 and E1 this gives three legs: origin to E0.arrive,
                // E0.depart to E1.arrive, and E1.depart to the target airport.
                if (i != (transfersize - 1)) {
                    transfer.self_arrive_airport = model.transfer.get(i + 1).arrive_airport;
                    transfer.self_time_end = model.transfer.get(i + 1).end_time;
                } else {
                    transfer.self_arrive_airport = model.target_airport;
                    transfer.self_time_end = model.end_time;
                }
                transferBeanList.add(transfer);
            }
            result.transfer = transferBeanList;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 设置火车详情
     */
    private void setTrainView() {
        // Clears linear_main and inflates the train block. Stations, times, dates, the day badge,
        // train type name and run time all come from the record's dates and goods_ext.
        linear_main.removeAllViews();
        View view = View.inflate(mContext, R.layout.commodity_status_detail_train2, null);
        TextView tv_start_station = (TextView) view.findViewById(R.id.tv_start_station);
        TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        TextView tv_start_date = (TextView) view.findViewById(R.id.tv_start_date);
        TextView tv_tran_type_name = (TextView) view.findViewById(R.id.tv_tran_type_name);
        TextView tv_run_time = (TextView) view.findViewById(R.id.tv_run_time);
        TextView tv_target_station = (TextView) view.findViewById(R.id.tv_target_station);
        TextView tv_arrive_time = (TextView) view.findViewById(R.id.tv_arrive_time);
        TextView tv_interval_time = (TextView) view.findViewById(R.id.tv_interval_time);
        TextView tv_arrive_date = (TextView) view.findViewById(R.id.tv_arrive_date);

        tv_start_station.setText(model.goods_ext.start_station);
        tv_target_station.setText(model.goods_ext.target_station);
        tv_start_time.setText(DateUtilsl.getFlightBookDate(model.date_start));
        tv_arrive_time.setText(DateUtilsl.getFlightBookDate(model.date_end));
        // The "+N" badge follows the same day-count rule as the flight layouts, based on
        // date_start and date_end.
        if (DateUtilsl.getIntervelDate(model.date_start, model.date_end) != 0) {
            tv_interval_time.setVisibility(View.VISIBLE);
            tv_interval_time.setText("+" + DateUtilsl.getIntervelDate(model.date_start, model.date_end));
        } else {
            tv_interval_time.setVisibility(View.INVISIBLE);
        }
        tv_tran_type_name.setText(model.goods_ext.tran_type_name);
        tv_run_time.setText(TextUtils.isEmpty(model.goods_ext.run_time) ? "" : model.goods_ext.run_time);
        // The start and arrival dates use the same DateUtilsl booking-date format as the flight
        // titles.
        tv_start_date.setText(DateUtilsl.getTrainBookDate(model.date_start));
        tv_arrive_date.setText(DateUtilsl.getTrainBookDate(model.date_end));
        linear_main.addView(view);
    }

    /**
     * Entry point that must run after construction. It replaces the stored record and flag, then
     * rebuilds the rows and the detail block. Every handled goods type reads model.goods_ext
     * without a check, so the record must carry one.
     */
    public void fillData(GoodsBean.GoodsListBean model, boolean has_tranfer) {
        this.model = model;
        this.has_tranfer = has_tranfer;
        setMainContent();
    }

}
