/*
 * Binds one custom-trip order record onto an inflated list item. setOrderItemBean reads the order
 * and child status codes and fills in the route title, dates, package type, designer and price. It
 * then turns on at most one action button, whose click opens the matching screen. The bean and the
 * chosen goods id are kept in fields, so the click listeners read them only when clicked. Each
 * bind hides the button and clears the price and goods id first, and restores the layout's own
 * text colours when the status is not 5 or 7, so the same view can be rebound to another order.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.activity.CommentActivity;
import com.talnono.znm.activity.MiniProgramShareActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.RuleDetailActivity;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.Constants;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;

/**
 * 定制订单
 */
public class RouteOrderView extends LinearLayout {

    private TextView tv_order_status_text;
    private TextView tv_cities;
    private TextView tv_times;
    private TextView tv_designer_level;
    private TextView tv_designer_name;
    private TextView packageTypeText;
    private TextView tv_order_sum_price;
    private NetworkImageView sdv_designer_icon;
    private NetworkImageView sdv_grade_icon;
    private Button btn_action;
    private NetworkImageView guessing_destination_small_icon;

    private LinearLayout linear_grade;
    /**
     * Last bound order; every button listener reads this field when clicked, so a rebound view
     * acts on the newest order.
     */
    private HomeOrderAllBean.HomeRouteOrderInfoBean orderInfo;
    private Context mContext;
    private Resources res;
    /**
     * True when the bound order's price list has a non-empty diff list; recomputed on every bind.
     */
    boolean hasunpaydiff = false;
    /**
     * Goods id handed to the payment screen: the first goods_list entry for status 1, replaced by
     * the first price-difference entry when one exists, and null when neither applies.
     */
    private String goodsId;
    private View payTipLayout;
    private ImageView firstDayFreeIcon;
    /**
     * Text colours as inflated from the layout, captured in init so that binding a status other
     * than 5 or 7 can undo the grey set for those statuses.
     */
    private ColorStateList nameColor, citiesColor, timesColor, packageColor, statusColor;

    public RouteOrderView(Context context) {
        super(context);
        init(context);
    }

    public RouteOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Builds " (合计: <price>)" from real_need_pay and bolds only the price, passing the index where
     * the formatted price first appears and its length.
     */
    private SpannableString getSpannableprice() {
        String spannableStr = FormatterUtils.formatPrice(orderInfo.real_need_pay);
        StringBuilder sb = new StringBuilder();

        sb.append(" (合计:");
        sb.append(" ");
        sb.append(spannableStr);
        sb.append(")");
        return SpannableStringUtils.getStyleSpannable(sb, Typeface.BOLD, sb.indexOf(spannableStr), spannableStr.length());
    }

    private void hideButton() {
        btn_action.setVisibility(GONE);
    }

    /**
     * Inflates the item layout into this LinearLayout and caches every child view; each view is
     * looked up once here and not again during binding.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_route_order_item, this);
        firstDayFreeIcon = (ImageView) findViewById(R.id.first_day_free_icon);
        tv_order_status_text = (TextView) findViewById(R.id.tv_order_status_text);
        tv_order_sum_price = (TextView) findViewById(R.id.tv_order_sum_price);

        tv_cities = (TextView) findViewById(R.id.tv_cities);
        tv_times = (TextView) findViewById(R.id.tv_times);
        packageTypeText = (TextView) findViewById(R.id.package_type_text);
        sdv_designer_icon = (NetworkImageView) findViewById(R.id.sdv_designer_icon);
        tv_designer_name = (TextView) findViewById(R.id.tv_designer_name);
        tv_designer_level = (TextView) findViewById(R.id.tv_designer_level);
        sdv_grade_icon = (NetworkImageView) findViewById(R.id.sdv_grade_icon);
        linear_grade = (LinearLayout) findViewById(R.id.linear_grade);
        btn_action = (Button) findViewById(R.id.btn_action);
        guessing_destination_small_icon = (NetworkImageView) findViewById(R.id.custom_guessing_destination_small_icon);
        payTipLayout = findViewById(R.id.pay_tip_layout);
        // Read straight after inflation, before any bind changes them, so these are the layout's
        // default colours.
        nameColor = tv_designer_name.getTextColors();
        citiesColor = tv_cities.getTextColors();
        timesColor = tv_times.getTextColors();
        packageColor = packageTypeText.getTextColors();
        statusColor = tv_order_status_text.getTextColors();
    }

    /**
     * 设置支付剩余时间
     */
    private void setPayExpiredTime() {
        // 待支付
        if (null != orderInfo && 1 == ConvertUtils.stringToInt(orderInfo.order_status) && null != payTipLayout) {
            // Only status 1 shows the tip; every other status hides it, so a reused view does not
            // keep an old tip.
            payTipLayout.setVisibility(VISIBLE);
            // The shape gets its rounding on the last four corner-radius values only, 12 dp each.
            int radius = AndroidPlatformUtil.dpToPx(12);
            ViewBgUtils.setShapeBg(payTipLayout, 0, Color.parseColor("#ff8768"), new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            // sys_status_time is taken as seconds: two days (172800 s) are added and the sum is
            // turned into milliseconds, e.g. 1000 becomes (1000 + 172800) × 1000 = 173800000 ms.
            long payExpiredTime = ConvertUtils.stringToLong(orderInfo.sys_status_time);
            String expiredTime = DateTimeUtils.formatDate((payExpiredTime + 2 * 24 * 60 * 60) * 1000, "MM月dd日 HH:mm");
            StringBuilder timeTip = new StringBuilder("订单将在");
            timeTip.append(expiredTime);
            timeTip.append(" 失效，请尽快支付");
            TextView expiredTimeTip = (TextView) payTipLayout.findViewById(R.id.expired_time_text);
            // The bold bounds are fixed numbers, so they only line up with this four-character
            // prefix and the 12-character "MM月dd日 HH:mm" date.
            SpannableStringUtils.setText(expiredTimeTip, timeTip, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 5, 12);
        } else {
            if (null != payTipLayout) {
                payTipLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * The bean must not be null, and order_type must not be null. When route_list is null,
     * order_title must not be null either.
     */
    public void setOrderItemBean(final HomeOrderAllBean.HomeRouteOrderInfoBean bean) {
        orderInfo = bean;
        int statusPosition = 0;
        // The button is hidden first; only the status cases below that call a show method make it
        // visible again.
        hideButton();
        res = mContext.getResources();
        String[] status_array = res.getStringArray(R.array.route_order_status_text_new);
        int orderstatus = 0;
        int childStatus = 0;
        // Both codes are parsed in one try: a bad order_status leaves both at 0, and a bad
        // child_status keeps the parsed order_status with child status 0.
        try {
            orderstatus = Integer.parseInt(bean.order_status);
            childStatus = Integer.parseInt(bean.child_status);
        } catch (Exception e) {
        }
        if ("1".equals(bean.is_seven_day_card_order)) {//是否为7日插卡订单
            guessing_destination_small_icon.displayImage(bean.seven_day_order_detail_img);//显示7天插卡订单详情图标
        } else {
            guessing_destination_small_icon.setImageResource(R.drawable.guessing_destination_small_icon);
        }
        // order_status is used directly as an index into the status text array, so it must lie
        // inside that array.
        tv_order_status_text.setText(status_array[orderstatus]);
        if(null != bean.route_list) {
            tv_cities.setText(bean.route_list.route_title);
            tv_times.setText(DateTimeUtils.getBetweenDate(bean.route_list.start_date, bean.route_list.end_date, "yyyy.MM.dd"));
        } else {
            // Without a route list the title comes from order_title, with commas shown as "、". The
            // dates come from start/end timestamps if both are positive, otherwise "N天" from
            // day_num, otherwise blank.
            tv_cities.setText(bean.order_title.replace(",", "、"));
            if (ConvertUtils.stringToLong(bean.start_date) > 0 && ConvertUtils.stringToLong(bean.end_date) > 0) {
                tv_times.setText(DateTimeUtils.getBetweenDate(bean.start_date, bean.end_date, "yyyy.MM.dd"));
            } else if (ConvertUtils.stringToInt(bean.day_num) > 0) {
                tv_times.setText(bean.day_num + "天");
            } else {
                tv_times.setText("");
            }
        }

        // Order type "8" skips the package label and the small icon in statuses 1 and above, and
        // opens the route screen with the shorter overload.
        boolean isBrandOrder =  orderInfo.order_type.equalsIgnoreCase("8");
        if (!isBrandOrder) {
            // The pricing id is first looked up as a package type; only when that gives an empty
            // string is it looked up as a designer type.
            String packageType = Constants.PackageConstants.getPackageType(bean.pricing_id);
            if (TextUtils.isEmpty(packageType)) {
                packageType = Constants.PackageConstants.getDesignerType(bean.pricing_id);
            }
            packageTypeText.setText(packageType);
        }

        // Seven-day card orders open the mini program share screen; every other order opens the
        // discount page, with order_id formatted into its URL.
        guessing_destination_small_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(bean.is_seven_day_card_order)) {//是否为7日插卡订单
                    // 小程序分享窗口
                    MiniProgramShareActivity.Companion.enterFreeCustomize(mContext);
                } else {
                    // 折扣卡页面
                    String url = String.format(ServerConfig.getDiscountUrl(), bean.order_id);
                    WebViewActivity.enter(mContext, url);
                }
            }
        });

        // statusPosition is 0 here, so this branch is status 0 and the next test matches status 1.
        // Name and grade become INVISIBLE rather than GONE, so the row keeps its layout.
        if (statusPosition == orderstatus) {
            // 订单待确认
            setPayExpiredTime();
            sdv_designer_icon.displayImage(R.drawable.order_head_wating);
            tv_designer_name.setVisibility(INVISIBLE);
            linear_grade.setVisibility(INVISIBLE);
            if (!isBrandOrder)  {
                guessing_destination_small_icon.setVisibility(VISIBLE);
            }
        } else {
            // 订单待支付定时器
            setPayExpiredTime();
            // The small destination icon stays visible for status 1 on non-type-8 orders and is
            // GONE for every later status.
            if (statusPosition + 1 == orderstatus && !isBrandOrder) {
                guessing_destination_small_icon.setVisibility(VISIBLE);
            } else {
                guessing_destination_small_icon.setVisibility(GONE);
            }

            HomeOrderAllBean.DesignerBean designer = bean.designer;
            // With no designer an empty URL is passed, and the placeholder drawable fills both
            // fallback arguments.
            String designerIcon = designer != null ? designer.designer_icon : "";

            sdv_designer_icon.displayImage(designerIcon, R.drawable.designer_placeholder_image, R.drawable.designer_placeholder_image);
            if (bean.designer != null) {
                tv_designer_name.setVisibility(VISIBLE);
                linear_grade.setVisibility(VISIBLE);
                tv_designer_name.setText(bean.designer.designer_name);
                // The service type picks the label: for one kind the level text, colour and grade
                // icon come from auth_type; for the other, a fixed label, colour and grey icon are
                // used.
                if (Constants.DesignerConstants.isZnmDesigner(bean.designer.service_type)) {
                    tv_designer_level.setText(Constants.DesignerConstants.getDesignerType(bean.designer.auth_type));
                    Constants.DesignerConstants.setTypeTextColor(tv_designer_level, bean.designer.auth_type);
                    sdv_grade_icon.setImageResource(Constants.DesignerConstants.getDesignerIcon(bean.designer.auth_type));
                } else if (Constants.DesignerConstants.isBrandDesigner(bean.designer.service_type)) {
                    tv_designer_level.setText("品牌设计师");
                    tv_designer_level.setTextColor(ContextCompat.getColor(mContext,R.color.b6));
                    sdv_grade_icon.setImageResource(R.drawable.designer_level_gray_icon);
                }
            } else {
                tv_designer_name.setVisibility(INVISIBLE);
                linear_grade.setVisibility(INVISIBLE);
            }
        }

        // Statuses 5 and 7 dim the designer and the text to a grey colour. Other statuses restore
        // the alpha and the layout's text colours; the designer level colour is set above.
        if (orderstatus == 5 || orderstatus == 7) {
            if (bean.designer == null) {
                sdv_designer_icon.displayImage(R.drawable.order_head_wating);
            } else {
                sdv_designer_icon.setAlpha(0.5f);
                sdv_grade_icon.setImageResource(Constants.DesignerConstants.getInvalidDesignerIcon(bean.designer.auth_type));
                tv_designer_name.setTextColor(res.getColor(R.color.b4));
                tv_designer_level.setTextColor(res.getColor(R.color.b4));
            }
            tv_cities.setTextColor(res.getColor(R.color.b4));
            tv_times.setTextColor(res.getColor(R.color.b4));
            packageTypeText.setTextColor(res.getColor(R.color.b4));
            tv_order_status_text.setTextColor(res.getColor(R.color.b4));

        } else {
            sdv_designer_icon.setAlpha(1f);
            tv_designer_name.setTextColor(nameColor);
            tv_cities.setTextColor(citiesColor);
            tv_times.setTextColor(timesColor);
            packageTypeText.setTextColor(packageColor);
            tv_order_status_text.setTextColor(statusColor);
        }

        // Cleared before the switch, so a rebound order never shows the previous price or pays
        // with its goods id.
        tv_order_sum_price.setText("");
        goodsId = null;
        switch (orderstatus) {
            case 0:// 待确认

                break;
            case 1:// 待付款

                tv_order_sum_price.setText(getSpannableprice());
                showPayBtn();
                // For status 1 goods_list must hold at least one entry.
                goodsId = bean.goods_list.get(0).goods_id;
                break;
            case 2:// 定制中

                // Sub-statuses of status 2 replace the array text; child status 1 adds the
                // requirement button and 3 adds the route button. Any other value keeps the array
                // text.
                switch (childStatus) {
                    case 0:
                        tv_order_status_text.setText("需求沟通中...");
                        break;
                    case 1:
                        showRequirementsConfirmBtn();
                        tv_order_status_text.setText("行程需求待确认...");
                        break;
                    case 2:
                        tv_order_status_text.setText("行程设计中...");
                        break;
                    case 3:
                        showRouteConfirmBtn();
                        tv_order_status_text.setText("确认服务完成...");
                        break;
                    case 4:
                        tv_order_status_text.setText("行程修改中...");
                        break;
                    case 5:
                        tv_order_status_text.setText("退款处理中...");
                        break;
                }
                break;
            case 3:// 进行中
                // Status 3 shows the total and a payment button that opens the payment screen in
                // mode 1 instead of mode 0.
                tv_order_sum_price.setText(getSpannableprice());
                showPayDifferenceBtn();
                break;
            case 4:// 已取消
                break;
            case 5:// 已退款
                break;
            case 6://已完成
                // For status 6, child status 0 asks for a review and shows the review button; 1
                // and 2 only change the text.
                switch (childStatus) {
                    case 1:
                    case 2:
                        tv_order_status_text.setText("服务已结束");
                        break;
                    case 0:
                        showAppraiseBtn();
                        tv_order_status_text.setText("服务待评价...");

                        break;
                }
                break;
            case 7://已关闭
                break;

        }

        // A pending price-difference entry overrides the goods id set for status 1, and the pay
        // listeners read whichever value is left here.
        if (bean.price_list != null) {

            if (!ListUtils.isEmpty(bean.price_list.diff)) {
                hasunpaydiff = true;
                goodsId = bean.price_list.diff.get(0).goods_id;
            } else {
                hasunpaydiff = false;
            }
        } else {
            hasunpaydiff = false;
        }

        int isFirstDayFree = 0;
        int FIRST_ORDER_FREE_ACTIVITY_ID = 26;
        // An activity_id of 26 marks the first-order-free activity; any other or unparsable value
        // leaves the flag at 0.
        if (FIRST_ORDER_FREE_ACTIVITY_ID == ConvertUtils.stringToInt(orderInfo.activity_id)) {
            isFirstDayFree = 1;
        }
        firstDayFreeIcon.setVisibility(isFirstDayFree != 0 ? VISIBLE : GONE);
        // 先不展示首日免费
        firstDayFreeIcon.setVisibility(GONE);
        // The rule text shown is whatever string is stored under the "key_first_order_free_rule"
        // preference.
        firstDayFreeIcon.setOnClickListener(view ->
                RuleDetailActivity.Companion.enter(
                        getContext(),
                        "活动规则",
                        PreferencesUtils.getString("key_first_order_free_rule"))
        );

    }


    /**
     * Shown only for status 6 with child status 0; opens the comment screen for the bound order
     * id.
     */
    private void showAppraiseBtn() {
        btn_action.setVisibility(VISIBLE);
        btn_action.setText("评价");
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentActivity.enter(getContext(), orderInfo.order_id);
            }
        });
    }

    /**
     * Shown for status 2 with child status 1. The click does nothing without an order id, and
     * passes order_type only when it is non-empty.
     */
    private void showRequirementsConfirmBtn() {
        btn_action.setVisibility(VISIBLE);
        btn_action.setText("查看并确认");
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(orderInfo.order_id)) {
                    if (!TextUtils.isEmpty(orderInfo.order_type)) {
                        RequirementActivity.enter(getContext(), orderInfo.order_id, orderInfo.order_type, orderInfo.pricing_id);
                    } else {
                        RequirementActivity.enter(getContext(), orderInfo.order_id, orderInfo.pricing_id);
                    }
                }

            }
        });


    }

    /**
     * Shown for status 2 with child status 3. The click needs both a route hash and an order id;
     * type "8" orders use the overload without the leading 1.
     */
    private void showRouteConfirmBtn() {
        btn_action.setVisibility(VISIBLE);
        btn_action.setText("查看并确认");
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderInfo != null && orderInfo.route_list != null && !TextUtils.isEmpty(orderInfo.route_list.route_hash) && !TextUtils.isEmpty(orderInfo.order_id)) {
                    if (orderInfo.order_type.equalsIgnoreCase("8")) {
                        RouteDetailActivity.enter(getContext(), orderInfo.route_list.route_hash, orderInfo.order_id, true);
                    } else {
                        RouteDetailActivity.enter(getContext(), 1, orderInfo.route_list.route_hash, orderInfo.order_id, true);
                    }
                }
            }
        });


    }


    /**
     * Shown for status 1; opens the payment screen in mode 0 with the goods id held when clicked,
     * and no_payment turned into text by string concatenation.
     */
    private void showPayBtn() {
        btn_action.setVisibility(VISIBLE);
        btn_action.setText("立即支付");
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPayActivity.enter(getContext(), 0,
                        orderInfo.order_id, orderInfo.order_no, goodsId,
                        orderInfo.no_payment + "", orderInfo.pricing_id);
            }
        });

    }

    /**
     * Shown for status 3; same arguments as the pay button but mode 1, which the class uses for
     * paying a price difference.
     */
    private void showPayDifferenceBtn() {
        btn_action.setVisibility(VISIBLE);
        btn_action.setText("立即支付");
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                SelectPayActivity.enter(getContext(), 1,
                        orderInfo.order_id, orderInfo.order_no, goodsId,
                        orderInfo.no_payment + "", orderInfo.pricing_id);
            }
        });
    }

}
