/*
 * Renders one custom-trip order as a list row. init inflates the layout and finds the child views
 * once; setOrderItemBean is the entry point that fills titles, dates, designer and status text
 * from a HomeRouteOrderInfoBean. The pair order_status and child_status decides which action
 * btn_action offers and whether the separate confirm-service button appears. Each listener reads
 * the orderInfo field when clicked, so it acts on the order bound most recently.
 * setRouteProgressBg draws the route image blurred with a progress ring, or sharp, from the
 * isVagueRouteBg flag that setOrderItemBean writes into the bean first.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.CommentActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.RuleDetailActivity;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;

/**
 * 定制游订单
 */
public class RouteOrderCustomizeView extends LinearLayout {

    private View firstDayFreeIcon;// 首日免单
    private NetworkImageView custom_route_icon;//定制游图标
    private RoundProgressBar round_progressBar;//真实进度
    private TextView tv_cities;//城市路线
    private TextView tv_times;//行程时间
    private LinearLayout linear_grade;//星级
    private NetworkImageView sdv_designer_icon;//规划师头像
    private TextView tv_designer_name;//规划师昵称
    private TextView tv_order_status_text;//订单状态描述
    private TextView tv_order_sum_price;//订单合计
    private Context mContext;
    private Resources res;
    //订单页局部刷新的数据结构
    private HomeOrderAllBean.HomeRouteOrderInfoBean orderInfo;
    private Button btn_action;//右下角按钮
    private boolean hasunpaydiff = false;
    /**
     * Passed to SelectPayActivity by the pay button; set back to null on each status-3 bind before
     * it is read from price_list.
     */
    private String goodsId;// 如果存在尾款
    private Button confrimServiceText;

    /**
     * Code-only constructor; delegates with null attributes so inflation and view lookup happen
     * only in init.
     */
    public RouteOrderCustomizeView(Context context) {
        this(context, null);
    }

    public RouteOrderCustomizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates view_route_order_customize_item with this view as parent, so the children are
     * attached and findViewById on this view finds them; this must run before any method touches
     * the view fields.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_route_order_customize_item, this);
        firstDayFreeIcon = findViewById(R.id.first_day_free_icon);
        custom_route_icon = (NetworkImageView) findViewById(R.id.custom_route_icon);
        round_progressBar = (RoundProgressBar) findViewById(R.id.round_progressBar);
        tv_cities = (TextView) findViewById(R.id.tv_cities);
        tv_times = (TextView) findViewById(R.id.tv_times);
        linear_grade = (LinearLayout) findViewById(R.id.linear_grade);
        sdv_designer_icon = (NetworkImageView) findViewById(R.id.sdv_designer_icon);
        tv_designer_name = (TextView) findViewById(R.id.tv_designer_name);
        tv_order_status_text = (TextView) findViewById(R.id.tv_order_status_text);
        tv_order_sum_price = (TextView) findViewById(R.id.tv_order_sum_price);
        btn_action = (Button) findViewById(R.id.btn_action);
        confrimServiceText = (Button) findViewById(R.id.confirm_service_text);
    }

    /**
     * 请求接口
     */
    private void realConfirmService(String orderId) {
        // Sends the confirm-route GET with the order id in the query string. A reply with code 1
        // counts as success; any other code and onError both toast the same failure text. No view
        // state changes here: the list refresh comes only from the UpdateOrder and UpdateHomeOrder
        // events posted on success.
        BaseHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(getContext(), BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.show(getContext(), "服务确认失败");
                    }

                    @Override
                    public void onFinish(BaseProtocolBean bean) {
                        if (bean.code == 1) {
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                            EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                            ToastUtil.show(getContext(), "服务确认成功");
                        } else {
                            ToastUtil.show(getContext(), "服务确认失败");
                        }
                    }
                });
        // 请求接口
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/confirmroute?id=%s",
                orderId)));
    }

    /**
     * 确认服务完成
     */
    private void confirmService(final String orderId) {
        // Asks before the network call: only the OK listener reaches realConfirmService, and
        // cancel just dismisses. orderId is final because the anonymous listener captures it.
        CommonMaterialDialog dialog = new CommonMaterialDialog(mContext, "确认服务完成",
                mContext.getString(R.string.confirm_service_desc));
        dialog.setCancelTextAndListener("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setOkTextAndListener("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realConfirmService(orderId);
            }
        }).show();
    }

    /**
     * 合并金额
     */
    private SpannableString getSpannableprice() {
        // Builds the total label around the formatted no_payment and bolds only the amount.
        // Example: if formatPrice returns "1200.00", the text is "（总计：1200.00）", start is 4 (the
        // four prefix characters) and length is 7, so only the digits are bold.
        String actualPay = FormatterUtils.formatPrice(orderInfo.no_payment);
        StringBuilder sb = new StringBuilder();
        sb.append("（总计：").append(actualPay).append("）");
        int start = sb.indexOf(actualPay);
        int length = actualPay.length();
        SpannableString ss = SpannableStringUtils.getStyleSpannable(sb, Typeface.BOLD, start, length);
        return ss;
    }

    /**
     * 隐藏按钮
     */
    private void hideButton() {
        btn_action.setVisibility(GONE);
    }

    /**
     * 确认行程
     */
    private void showRouteConfirmBtn(String text) {
        // Used for the 去预订 case of setOrderItemBean. On click it rechecks orderInfo, the
        // route_list hash and the order id, and does nothing if any is missing. order_type "8"
        // opens the route detail. Otherwise an order that needs booking opens the reservation
        // screen, and any other order falls back to the confirm-service dialog.
        btn_action.setVisibility(VISIBLE);
        btn_action.setText(text);
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo != null && orderInfo.route_list != null && !TextUtils.isEmpty(orderInfo.route_list.route_hash)
                        && !TextUtils.isEmpty(orderInfo.order_id)) {
                    if ("8".equalsIgnoreCase(orderInfo.order_type)) {
                        RouteDetailActivity.enter(getContext(), orderInfo.route_list.route_hash, orderInfo.order_id, true);
                    } else {
                        if (orderInfo.isBooking) {
                            ReserveOrderActivity.Companion.enter(mContext, orderInfo.order_id, "8".equals(orderInfo.order_type));
                        } else {
                            confirmService(orderInfo.order_id);
                        }
                    }
                }
            }
        });
    }

    /**
     * 评价
     */
    private void showAppraiseBtn() {
        btn_action.setVisibility(VISIBLE);
        btn_action.setText("评价");
        // Sets a minimum width of 96 dp converted to pixels, then invalidates so the button is
        // redrawn; the click opens the comment screen for the current order id.
        btn_action.setMinimumWidth(AndroidPlatformUtil.dpToPx(96));
        btn_action.invalidate();
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至评价 id 参数
                CommentActivity.enter(getContext(), orderInfo.order_id);
            }
        });
    }

    /**
     * 查看并确认
     */
    private void showRequirementsConfirmBtn() {
        btn_action.setVisibility(VISIBLE);
        btn_action.setText("查看并确认");
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the requirement screen only when order_id is non-empty, and picks the
                // overload without order_type when that field is empty.
                if (!TextUtils.isEmpty(orderInfo.order_id)) {
                    if (TextUtils.isEmpty(orderInfo.order_type)) {
                        RequirementActivity.enter(getContext(), orderInfo.order_id, orderInfo.pricing_id);
                    } else {
                        RequirementActivity.enter(getContext(), orderInfo.order_id, orderInfo.order_type, orderInfo.pricing_id);
                    }
                }
            }
        });

    }

    /**
     * 支付尾款 按钮
     */
    private void showPayDifferenceBtn() {
        btn_action.setVisibility(VISIBLE);
        btn_action.setText("立即支付");
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodsId is a field, so the click uses whatever the latest status-3 bind stored,
                // which is null when the order had no diff entry; no_payment is passed as a
                // string.
                SelectPayActivity.enter(getContext(), 1, orderInfo.order_id, orderInfo.order_no, goodsId, orderInfo.no_payment + "", orderInfo.pricing_id);
            }
        });
    }

    /**
     * 数据填充
     */
    public void setOrderItemBean(HomeOrderAllBean.HomeRouteOrderInfoBean orderInfo) {
        // Storing orderInfo first lets the listeners and setRouteProgressBg read it. hideButton
        // runs before anything else so a reused row never keeps the previous order's button; each
        // status branch then shows it again if needed.
        this.orderInfo = orderInfo;
        hideButton();
        res = mContext.getResources();
        String[] order_status_text_array = res.getStringArray(R.array.route_order_status_text_new);
        int order_status = ConvertUtils.stringToInt(orderInfo.order_status);
        int child_status = ConvertUtils.stringToInt(orderInfo.child_status);
        // order_status indexes route_order_status_text_new directly, so it must lie within the
        // array's bounds. This text is only the default, and later branches may overwrite it.
        tv_order_status_text.setText(order_status_text_array[order_status]);
        boolean isFirstDayFree = ConvertUtils.stringToInt(orderInfo.activity_id) == 26;
        firstDayFreeIcon.setVisibility(isFirstDayFree ? View.VISIBLE : View.GONE);
        firstDayFreeIcon.setVisibility(View.GONE);// 长期隐藏
        firstDayFreeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule text is read from the stored preference key_first_order_free_rule each
                // time the icon is clicked.
                RuleDetailActivity.Companion.enter(getContext(), "活动规则", PreferencesUtils.getString("key_first_order_free_rule"));
            }
        });
        // Dates come from route_list when it is present. Otherwise the title's commas become 、 and
        // the date range needs both start and end to parse above 0; failing that, day_num is used
        // (e.g. "5" gives "5天"), else empty text. order_title must be non-null on this path
        // because replace is called on it.
        if (orderInfo.route_list != null) {
            tv_cities.setText(orderInfo.route_list.route_title);
            tv_times.setText(DateTimeUtils.getBetweenDate(orderInfo.route_list.start_date, orderInfo.route_list.end_date, "yyyy.MM.dd"));
        } else {
            tv_cities.setText(orderInfo.order_title.replace(",", "、"));
            if (ConvertUtils.stringToLong(orderInfo.start_date) > 0 && ConvertUtils.stringToLong(orderInfo.end_date) > 0) {
                tv_times.setText(DateTimeUtils.getBetweenDate(orderInfo.start_date, orderInfo.end_date, "yyyy.MM.dd"));
            } else {
                if (ConvertUtils.stringToInt(orderInfo.day_num) > 0) {
                    tv_times.setText(orderInfo.day_num + "天");
                } else {
                    tv_times.setText("");
                }
            }
        }
        // Hidden on every bind; only the after-trip branch of status 2, child 3 shows it again.
        confrimServiceText.setVisibility(GONE);
        // 状态 0：尚未分配规划师
        if (order_status == 0) {
            // Status 0 shows the waiting avatar. Name and grade are INVISIBLE rather than GONE, so
            // they keep their space in the layout.
            sdv_designer_icon.displayImage(R.drawable.order_head_wating);
            tv_designer_name.setVisibility(INVISIBLE);
            linear_grade.setVisibility(INVISIBLE);
        } else {
            // A null designer gives an empty URL, so the placeholder drawable shows; name and
            // grade stay hidden unless a designer id is present.
            String imageUrl = orderInfo.designer != null ? orderInfo.designer.designer_icon : "";
            sdv_designer_icon.displayImage(imageUrl, R.drawable.designer_placeholder_image, R.drawable.designer_placeholder_image);
            if (orderInfo.designer != null && !TextUtils.isEmpty(orderInfo.designer.designer_id)) {
                tv_designer_name.setVisibility(VISIBLE);
                linear_grade.setVisibility(VISIBLE);
                tv_designer_name.setText(orderInfo.designer.designer_name);
            } else {
                tv_designer_name.setVisibility(INVISIBLE);
                linear_grade.setVisibility(INVISIBLE);
            }
        }
        if (order_status == 5 || order_status == 7) {
            tv_order_status_text.setTextColor(res.getColor(R.color.b4));
        } else {
            tv_order_status_text.setTextColor(res.getColor(R.color.b1));
        }
        // Cleared on every bind because only the status-3 branch fills the total.
        tv_order_sum_price.setText("");
        // Only statuses 2, 3 and 6 add button, text or image work; any other status keeps the
        // array text and has no button.
        switch (order_status) {
            case 2:
                // Defaults to blurred; the child-3 branch below may switch it back before
                // setRouteProgressBg reads it.
                orderInfo.isVagueRouteBg = true;
                switch (child_status) {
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
                        if (orderInfo.route_list != null) {
                            long startTime = ConvertUtils.stringToLong(orderInfo.route_list.start_date);
                            long endTime = ConvertUtils.stringToLong(orderInfo.route_list.end_date);
                            // Dates are compared in seconds since the epoch. Example with start
                            // 1000 and end 2000: cur 900 is before the trip, 2500 is after it, and
                            // 1500 is during it. A cur equal to start or end also lands in the
                            // during branch.
                            long cur = System.currentTimeMillis() / 1000;
                            if (cur < startTime) {
                                // Copied from has_need_pay_booking_order so the booking button's
                                // click can branch on it later.
                                orderInfo.isBooking = orderInfo.has_need_pay_booking_order;
                                if (orderInfo.isBooking) {
                                    showRouteConfirmBtn("去预订");
                                } else {
                                    hideButton();
                                }
                                orderInfo.isVagueRouteBg = true;
                                tv_order_status_text.setText("行程设计完成...");
                            } else if (cur > endTime) {
                                orderInfo.isBooking = false;
                                hideButton();
                                orderInfo.isVagueRouteBg = false;
                                tv_order_status_text.setText("欢迎回家...");
                                confrimServiceText.setVisibility(VISIBLE);
                                confrimServiceText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reads the orderInfo field, not the parameter, when the
                                        // button is clicked.
                                        confirmService(RouteOrderCustomizeView.this.orderInfo.order_id);
                                    }
                                });
                            } else {
                                orderInfo.isBooking = false;
                                hideButton();
                                orderInfo.isVagueRouteBg = false;
                                tv_order_status_text.setText("祝您旅途愉快");
                            }
                        } else {
                            // With no route_list, the status text is blank and no button shows.
                            tv_order_status_text.setText("");
                            hideButton();
                        }
                        break;
                    case 4:
                        tv_order_status_text.setText("行程修改中...");
                        break;
                    case 5:
                        tv_order_status_text.setText("退款处理中...");
                        break;
                }
                // Called after the child switch so it sees the final isVagueRouteBg value.
                setRouteProgressBg(orderInfo.route_list, custom_route_icon, round_progressBar);
                break;
            // 待支付尾款
            case 3:
                tv_order_sum_price.setText(getSpannableprice());
                // Cleared first so a goods id from an earlier status-3 order bound to this row is
                // not reused.
                goodsId = null;
                if (orderInfo.price_list != null) {
                    if (!ListUtils.isEmpty(orderInfo.price_list.diff)) {
                        // Only the first diff entry's goods id is kept. It stays empty if this
                        // order has no diff.
                        goodsId = orderInfo.price_list.diff.get(0).goods_id;
                        hasunpaydiff = true;
                    } else {
                        hasunpaydiff = false;
                    }
                } else {
                    hasunpaydiff = false;
                }
                showPayDifferenceBtn();
                orderInfo.isVagueRouteBg = true;
                setRouteProgressBg(orderInfo.route_list, custom_route_icon, round_progressBar);
                break;
            //服务确认完成
            case 6:
                // Status 6 always shows the sharp image. Child 0 gets the appraise button,
                // children 1 and 2 share one text, and any other child keeps the array text.
                orderInfo.isVagueRouteBg = false;
                setRouteProgressBg(orderInfo.route_list, custom_route_icon, round_progressBar);
                switch (child_status) {
                    case 0:
                        showAppraiseBtn();
                        tv_order_status_text.setText("服务待评价...");
                        break;
                    case 1:
                    case 2:
                        tv_order_status_text.setText("服务已结束");
                        break;
                }
                break;
        }
    }

    /**
     * 设置模糊或清晰
     */
    public void setRouteProgressBg(HomeOrderAllBean.HomeRouteAllBean route_list, NetworkImageView bg, RoundProgressBar round_progressBar) {
        // Reads isVagueRouteBg from the orderInfo field rather than a parameter, so
        // setOrderItemBean must store the order before calling this.
        if (route_list != null) {
            if (orderInfo.isVagueRouteBg) {
                // Example: route_completion "60" shows the ring at 60; "100" or more hides it and
                // leaves only the blurred image.
                int route_completion = ConvertUtils.stringToInt(route_list.route_completion);
                if (route_completion < 100) {
                    round_progressBar.setProgress(route_completion);
                    round_progressBar.setVisibility(VISIBLE);
                } else {
                    round_progressBar.setVisibility(GONE);
                }
                bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bg.setBlur(route_list.route_icon, 50, R.drawable.default_placeholder_image);
            } else {
                round_progressBar.setVisibility(GONE);
                bg.displayImage(route_list.route_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
            }
        } else {
            // Without route_list, the ring shows 0 and the image gets an empty URL.
            round_progressBar.setVisibility(VISIBLE);
            round_progressBar.setProgress(0);
            bg.displayImage("");
        }

    }

}
