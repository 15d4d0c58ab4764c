/*
 * Renders the bottom part of a customized-route order card into this LinearLayout and picks one of
 * three layouts from the order data. initData clears the old children and stores the order bean.
 * It then builds a demo card when exampleBean is set, a demand summary when the order status is 1
 * or lower, and otherwise a post-payment panel followed by the open-VIP entry. Each builder
 * creates a BaseHomeCommonAdapter whose convert binds one inflated view and attaches it with
 * addView. The two bean fields are shared state that click listeners read only when tapped.
 */
package com.talnono.znm.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.EditRequirementActivity;
import com.talnono.znm.activity.ReceivablesListActivity;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.activity.ZnmBookActivity;
import com.talnono.znm.baseclass.BaseHomeCommonAdapter;
import com.talnono.znm.baseclass.BaseHomeViewholder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.bean.InitAppBean;
import com.talnono.znm.bean.RequirementDataAdapter;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.ChooseCompanionLayout;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.RoundProgressBar;
import com.talnono.znm.widget.AttentionWxDialog;

import java.util.ArrayList;
import java.util.Arrays;

import io.rong.eventbus.EventBus;

public class RouteCustomizedStateBottomLayout extends LinearLayout {


    /**
     * Current order, replaced on every initData call (it may be null there); all three builders
     * and setRouteProgressBg read it, so they must run only after initData has stored it.
     */
    HomeOrderAllBean.HomeRouteOrderInfoBean orderInfoBean;
    /**
     * Requirement data handed to the requirement editors; initData creates it once and keeps it
     * across later calls, but resets isConstructed and demand each time from the new order.
     */
    RequirementInfoBean.RequirementDetailInfoBean requirementInfoBean;

    public RouteCustomizedStateBottomLayout(Context context) {
        this(context, null);
    }

    public RouteCustomizedStateBottomLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Context used for the adapters and the WeChat dialog; inside the adapter callbacks the
     * inherited context field is used instead.
     */
    private Context mContext;

    /**
     * Both shorter constructors chain to this one, so mContext is set on every construction path.
     */
    public RouteCustomizedStateBottomLayout(Context context, @Nullable  AttributeSet attrs
            , int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 定制demo
     */

    private void customizedDemo() {
        // The adapter object is not kept; its view reaches this layout only through the addView
        // call at the end of convert, and when the demo bean is null nothing is added.
        new BaseHomeCommonAdapter<InitAppBean.OrderExampleBean>(mContext,
                orderInfoBean.exampleBean
                , R.layout.custom_route_bottom_layout) {

            @Override
            public void convert(final BaseHomeViewholder viewholder, final InitAppBean.OrderExampleBean bean) {
                if (bean != null) {
                    ChooseCompanionLayout chooseCompanionLayout = viewholder.getView(R.id.choose_companion_layout);
                    // Companion area runs in demo mode and is filled from the example's companion
                    // data instead of from a real order.
                    chooseCompanionLayout.setDefaultData(bean.tongxingren);
                    chooseCompanionLayout.setDemo(true);
                    viewholder.setImageResource(R.id.custom_route_icon, bean.route_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                    if (!TextUtils.isEmpty(bean.route_title)) {
                        viewholder.setText(R.id.custom_route_title, bean.route_title);
                    }

                    int recommendNumber = 0;
                    int bookingNumber = 0;
                    // The demo card never shows the route progress ring, unlike the post-payment
                    // card where setRouteProgressBg may show it.
                    viewholder.setVisible(R.id.round_progressBar,false);
                    // Both counters stay 0 when booking_status_counts is missing, so the labels
                    // then read "待付款 /0" and "已预订 /0".
                    if(orderInfoBean.booking_status_counts != null) {
                        recommendNumber =  ConvertUtils.stringToInt(orderInfoBean.booking_status_counts.wait_payment_count);
                        bookingNumber =  ConvertUtils.stringToInt(orderInfoBean.booking_status_counts.complete_count);
                    }

                    int bookingOrderTotal = ConvertUtils.stringToInt(orderInfoBean.booking_order_total);
                    viewholder.setText(R.id.custom_recommend_number, "待付款 /" + recommendNumber);
                    viewholder.setText(R.id.custom_booking_number, "已预订 /" +bookingNumber);
                    // Only the background reacts to the booking total here; the counter texts are
                    // always shown. For example, a total of "0" gives the default background with
                    // the labels still visible.
                    if (bookingOrderTotal > 0) {
                        viewholder.setBackgroundRes(R.id.custom_booking_lv, R.drawable.bg_custom_booking_selected_list);
                    } else {
                        viewholder.setBackgroundRes(R.id.custom_booking_lv, R.drawable.bg_custom_booking_default_list);

                    }
                    // Without a route_id the demo card gets no click listeners at all, so all
                    // three areas stay inert.
                    if (!TextUtils.isEmpty(bean.route_id)){
                        viewholder.setOnClickListener(R.id.custom_route_root_layout, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Demo routes open in detail mode 4 with only the route hash and
                                // no order id.
                                RouteDetailActivity.enter(context, 4, bean.route_hash, null);
                            }
                        });
                        viewholder.setOnClickListener(R.id.custom_booking_lv, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The booking list opens with an empty order id and the
                                // package-tour flag false, because a demo has no real order.
                                ReserveOrderActivity.Companion.enter(context, "", false);
                            }
                        });
                        viewholder.setOnClickListener(R.id.custom_electronic_navigation_lv, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RequirementActivity.enter(context, true);
                            }
                        });
                    }
                    addView(viewholder.getmConvertView());
                }else {
                    LogUtil.i(LogUtil.out,"exampleBean == null");
                }

            }
        };

    }


    /**
     * 支付完成后
     */

    private void payFinish(final int orderStatus,final int childStatus) {
        // The order bean itself is the adapter's single item, so in convert bean and orderInfoBean
        // are the same object; the stored fields and this bean are interchangeable.
        new BaseHomeCommonAdapter<HomeOrderAllBean.HomeRouteOrderInfoBean>(mContext
                , orderInfoBean
                , R.layout.custom_route_bottom_layout) {


            @Override
            public void convert(final BaseHomeViewholder viewholder, final HomeOrderAllBean.HomeRouteOrderInfoBean bean) {


                setAttentionData(viewholder);
                // order_note is never null here, because initData replaces a null note with an
                // empty DemandBean before this runs.
                RequirementInfoBean.DemandBean demandBean = bean.order_note;
                // When the demand has no base section, one is built from the order's own fields so
                // the requirement editor opens with contact, cities and dates already filled in.
                if (demandBean.base == null) {
                    demandBean.base = new RequirementInfoBean.BaseBean();
                    bean.order_note.base.order_contact = orderInfoBean.order_contact;
                    bean.order_note.base.order_phone = orderInfoBean.order_phone;
                    // order_title is treated as a comma-separated city list; "成都,重庆" becomes two
                    // cities, and a null or empty title gives an empty list rather than a list
                    // holding one empty string.
                    bean.order_note.base.target_city = Arrays.asList(TextUtils.isEmpty(orderInfoBean.order_title) ? new String[]{} : orderInfoBean.order_title.split(","));
                    bean.order_note.base.start_date = DateTimeUtils.formatDate(orderInfoBean.start_date, "yyyy.MM.dd");
                    bean.order_note.base.end_date = DateTimeUtils.formatDate(orderInfoBean.end_date, "yyyy.MM.dd");
                    // The rebuilt demand is copied into requirementInfoBean only in this branch;
                    // otherwise initData has already pointed demand at order_note.
                    requirementInfoBean.demand = bean.order_note;
                }

                final boolean isPackageTourPay;
                int recommendNumber = 0;
                int bookingNumber = 0;
                int bookingOrderTotal = 0;
                /**针对新商品订单,如果有新商品要显示新商品,没有则显示原来订单*/
                if ("8".equals(orderInfoBean.order_type) && orderInfoBean.packagetour_payinfo != null) {
                    // Example: unpaid_num "2" and paid_num "1" give a total of 3, so the
                    // package-tour branch is chosen and the card shows "收款", "待支付 /2" and "已支付
                    // /1".
                    int unpaidNum = ConvertUtils.stringToInt(orderInfoBean.packagetour_payinfo.unpaid_num);
                    int paidNum = ConvertUtils.stringToInt(orderInfoBean.packagetour_payinfo.paid_num);
                    bookingOrderTotal = unpaidNum + paidNum;
                }

                // isPackageTourPay is final because the booking click listener below captures it
                // and needs it at tap time.
                if (bookingOrderTotal != 0) {
                    isPackageTourPay = true;
                } else {
                    bookingOrderTotal = ConvertUtils.stringToInt(orderInfoBean.booking_order_total);
                    isPackageTourPay = false;
                }

                if (bookingOrderTotal > 0) {
                    if (isPackageTourPay) {
                        viewholder.setText(R.id.custom_booking_text, "收款");
                        // Counts are parsed again here instead of reusing the earlier locals,
                        // which are scoped to the block above; packagetour_payinfo is non-null on
                        // this path, since a nonzero package total requires it.
                        int unpaidNum = ConvertUtils.stringToInt(orderInfoBean.packagetour_payinfo.unpaid_num);
                        int paidNum = ConvertUtils.stringToInt(orderInfoBean.packagetour_payinfo.paid_num);
                        viewholder.setText(R.id.custom_recommend_number, "待支付 /" + unpaidNum);
                        viewholder.setText(R.id.custom_booking_number, "已支付 /" + paidNum);
                    } else {
                        viewholder.setText(R.id.custom_booking_text, "预订");
                        // Regular bookings read their counters from booking_status_counts, and
                        // each counter stays 0 when that object is missing.
                        if(orderInfoBean.booking_status_counts != null) {
                            recommendNumber = ConvertUtils.stringToInt(orderInfoBean.booking_status_counts.wait_payment_count);
                            bookingNumber = ConvertUtils.stringToInt(orderInfoBean.booking_status_counts.complete_count);
                        }
                        viewholder.setText(R.id.custom_recommend_number, "待付款 /" + recommendNumber);
                        viewholder.setText(R.id.custom_booking_number, "已预订 /" + bookingNumber);
                    }
                    viewholder.setVisible(R.id.custom_recommend_number, true);
                    viewholder.setVisible(R.id.custom_booking_number, true);
                    viewholder.setBackgroundRes(R.id.custom_booking_lv, R.drawable.bg_custom_booking_selected_list);
                    //预订列表
                    viewholder.setOnClickListener(R.id.custom_booking_lv, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isPackageTourPay) {
                                ReceivablesListActivity.Companion.enter(context, bean.order_id);
                            } else {
                                ReserveOrderActivity.Companion.enter(context,  bean.order_id, "8".equals(bean.order_type));
                            }
                            viewholder.setVisible(R.id.new_goods_tip_icon, false);
                            EventBus.getDefault().post(new EventBusModel.CloseNewGoodsTipEvent());
                        }
                    });
                } else {
                    // With no bookings the counters are hidden and the label finally reads the
                    // designer note, because the second setText replaces "预订"; the area still
                    // opens the reservation list when tapped.
                    viewholder.setText(R.id.custom_booking_text, "预订");
                    viewholder.setVisible(R.id.custom_recommend_number, false);
                    viewholder.setVisible(R.id.custom_booking_number, false);

                    viewholder.setText(R.id.custom_booking_text, "设计师正在为您添加商品~");
                    viewholder.setBackgroundRes(R.id.custom_booking_lv, R.drawable.bg_custom_booking_default_list);
                    viewholder.setOnClickListener(R.id.custom_booking_lv, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReserveOrderActivity.Companion.enter(context, bean.order_id, "8".equals(bean.order_type));
                        }
                    });
                }
                //进度背景
                setRouteProgressBg(bean.route_list
                        , viewholder.getView(R.id.custom_route_icon)
                        , viewholder.getView(R.id.round_progressBar),
                        viewholder.getView(R.id.custom_route_title));
                //电子导航
                viewholder.setOnClickListener(R.id.custom_electronic_navigation_lv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(orderInfoBean.order_id)) {
                            return;
                        }
                        if (requirementInfoBean.isConstructed) {
                            EditRequirementActivity.enter(context,orderInfoBean.order_id, requirementInfoBean, RequirementDataAdapter.initData(requirementInfoBean));
                        } else {
                            requirementInfoBean.pricing_id = orderInfoBean.pricing_id;
                            if (!TextUtils.isEmpty(orderInfoBean.order_type)) {
                                RequirementActivity.enter(context, orderInfoBean.order_id, orderInfoBean.order_type, requirementInfoBean);
                            } else {
                                RequirementActivity.enter(context, orderInfoBean.order_id, requirementInfoBean);
                            }
                        }
                    }
                });


                //预订
                View bookLayout = viewholder.getView(R.id.book_layout);
                View bubble = viewholder.getView(R.id.tip_bubble_icon);
                TextView statusText = bookLayout.findViewById(R.id.book_status_text);
                // 1 未选购 2 待确认
                if ("1".equals(orderInfoBean.book_status)) {
                    statusText.setText("未选购");
                    bubble.setVisibility(VISIBLE);
                    bookLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.custom_tab_default_bg));
                } else if ("2".equals(orderInfoBean.book_status)) {
                    statusText.setText("待确认");
                    bubble.setVisibility(GONE);
                    bookLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.custom_tab_book_selected_bg));
                } else {
                    statusText.setText("");
                    bubble.setVisibility(GONE);
                    bookLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.custom_tab_book_selected_bg));
                }

                bookLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZnmBookActivity.enter(context, orderInfoBean.order_id, true);
                    }
                });

                //同行人
                ChooseCompanionLayout chooseCompanionLayout = viewholder.getView(R.id.choose_companion_layout);
                // The null check on orderInfoBean always passes here; only route_list decides
                // whether the companion area gets a real route name and icon or empty strings.
                if (orderInfoBean != null && orderInfoBean.route_list != null) {
                    chooseCompanionLayout.setRouteName(orderInfoBean.route_list.route_title);
                    chooseCompanionLayout.setRouteIcon(orderInfoBean.route_list.route_icon);
                } else {
                    chooseCompanionLayout.setRouteName("");
                    chooseCompanionLayout.setRouteIcon("");
                }
                chooseCompanionLayout.setOrderId(bean.order_id);
                // The companion flag is true only for fellow_traveler "1", compared
                // case-insensitively.
                chooseCompanionLayout.setIsCompanion("1".equalsIgnoreCase(orderInfoBean.fellow_traveler));

                //行程
                viewholder.setOnClickListener(R.id.custom_route_root_layout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // initData calls payFinish only when the status is above 1, so this outer
                        // check always passes on the current call path.
                        if (orderStatus >= 2) {
                            if (orderStatus == 2 && childStatus <= 1) {
                                ToastUtil.show(context, "需求沟通中，请耐心等待");
                                return;
                            }
                            if (orderStatus == 2 && childStatus == 2) {
                                ToastUtil.show(context, "行程设计中，请稍后");
                                return;
                            }

                            if (bean.route_list != null) {

                                if (TextUtils.isEmpty(bean.order_id) || TextUtils.isEmpty(bean.route_list.route_hash)) {
                                    return;
                                }
                                // Goods orders (type "8") open the detail page through the
                                // overload that takes a boolean. Other orders use mode 2 when
                                // fellow_traveler is "1" and mode 1 otherwise.
                                if (!TextUtils.isEmpty(orderInfoBean.order_type) && orderInfoBean.order_type.equalsIgnoreCase("8")) {//商品订单的类型
                                    RouteDetailActivity.enter(context, bean.route_list.route_hash, bean.order_id, false);
                                } else {
                                    if ("1".equalsIgnoreCase( orderInfoBean.fellow_traveler)) {
                                        RouteDetailActivity.enter(context, 2, bean.route_list.route_hash,  bean.order_id);
                                    } else {
                                        RouteDetailActivity.enter(context, 1, bean.route_list.route_hash, bean.order_id);
                                    }
                                }
                            } else {
                                ToastUtil.show(context, "行程设计中，请稍后");
                            }

                        }
                    }
                });
                // The view is attached before the height change below, which then changes only the
                // layout params of a view that is already in the tree.
                addView(viewholder.getmConvertView());


                /**对于底部布局动态调整*/
                View bottomLayout = viewholder.getView(R.id.bottom_root_layout);
                // Height is 0.6 × 4/3 = 0.8 of (screen width − dpToPx(60)). For example, with a
                // width of 1080 and dpToPx(60) returning 180, the result is 900 × 0.6 = 540, then
                // 540 × 4 / 3 = 720. The cast truncates any fraction.
                double deviceWidth = AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(20 * 3);
                deviceWidth = deviceWidth * 0.6;
                deviceWidth = deviceWidth * 4 / 3;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                params.height = (int) deviceWidth;
                bottomLayout.setLayoutParams(params);

            }

        };
    }

    /**
     * 重新关注
     */
    final void setAttentionData(final BaseHomeViewholder viewholder) {
        // The follow-WeChat banner is shown unless the user has closed it, which stores false
        // under key_show_attention_wx; the default is true, so new installs see it.
        boolean isShow = PreferencesUtils.getBoolean("key_show_attention_wx", true);
        if (!isShow) {
            viewholder.setVisible(R.id.lyt_follow_wechat, false);
        } else {
            viewholder.setVisible(R.id.lyt_follow_wechat, true);

            // The index arrays and the value 1 are passed unchanged to SpannableStringUtils, which
            // decides how they style parts of the prompt text.
            SpannableStringUtils.setText(viewholder.getView(R.id.tv_follow_title)
                    , new StringBuilder("回复 加群 即可加入 目的地粉丝群")
                    , SpannableStringUtils.TYPE_STYLE
                    , 1
                    , new int[]{3, 11}
                    , new int[]{2, 6});

            // Underline range 0 to 4 covers all four characters of "立即关注".
            SpannableStringUtils.setUnderlineSpan(viewholder.getView(R.id.tv_follow_wechat), "立即关注", 0, 4);

            viewholder.setOnClickListener(R.id.tv_follow_wechat, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toWeChatDialog();
                }
            });
            // Closing hides the banner at once and saves the choice, so later calls to
            // setAttentionData hide it immediately.
            viewholder.setOnClickListener(R.id.iv_follow_close, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewholder.setVisible(R.id.lyt_follow_wechat, false);
                    PreferencesUtils.putBoolean("key_show_attention_wx", false);
                }
            });


        }
    }

    /**
     * Opens AttentionWxDialog on mContext with its boolean flag set to true.
     */
    private void toWeChatDialog() {
        //显示微信公众号
        new AttentionWxDialog(mContext, true).show();
    }

    /**
     * 待付款
     */
    private void waitPay() {
        // The order_note demand is the single adapter item, and initData guarantees it is
        // non-null; it binds into the demand summary layout instead of the route card.
        new BaseHomeCommonAdapter<RequirementInfoBean.DemandBean>(mContext
                , orderInfoBean.order_note
                , R.layout.fragment_custom_order_frgament_demand) {

            @Override
            public void convert(BaseHomeViewholder viewholder, RequirementInfoBean.DemandBean bean) {


                HomeOrderAllBean.ExtendTagObjBean extend_tag_obj = orderInfoBean.extend_tag_obj;
                // The related-trip row is shown only when extend_tag_obj, its ref_route and a
                // non-empty route_title all exist; otherwise it is hidden.
                if (extend_tag_obj != null) {
                    HomeOrderAllBean.ExtendTagObjBean.RefRouteBean ref_route = extend_tag_obj.ref_route;
                    if (ref_route != null && !TextUtils.isEmpty(ref_route.route_title)){
                        viewholder.setVisible(R.id.demand_contact_trip_layout, true);
                        viewholder.setText(R.id.demand_contact_trip_content, extend_tag_obj.ref_route.route_title);
                    } else {
                        viewholder.setVisible(R.id.demand_contact_trip_layout, false);
                    }
                } else {
                    viewholder.setVisible(R.id.demand_contact_trip_layout, false);
                }

                // A missing base is built from the order as in payFinish, with one difference: a
                // title without a comma becomes a one-element list holding the title as is, even
                // when it is null or empty.
                if (bean.base == null) {
                    bean.base = new RequirementInfoBean.BaseBean();
                    bean.base.order_contact = orderInfoBean.order_contact;
                    bean.base.order_phone = orderInfoBean.order_phone;
                    bean.base.target_city = new ArrayList<>();

                    if (orderInfoBean.order_title != null && orderInfoBean.order_title.contains(",")) {
                        bean.base.target_city = Arrays.asList(orderInfoBean.order_title.split(","));
                    } else {
                        bean.base.target_city.add(orderInfoBean.order_title);
                    }

                    bean.base.start_date = DateTimeUtils.formatDate(orderInfoBean.start_date, "yyyy.MM.dd");
                    bean.base.end_date = DateTimeUtils.formatDate(orderInfoBean.end_date, "yyyy.MM.dd");
                }

                // A start date beginning with "19" is cleared, so the time row then falls back to
                // the day count or to empty text.
                if (!TextUtils.isEmpty(bean.base.start_date) && bean.base.start_date.startsWith("19")) {
                    bean.base.start_date = "";
                }
                viewholder.setText(R.id.demand_contact_people_content, bean.base.order_contact);
                viewholder.setText(R.id.demand_contact_tel_content, bean.base.order_phone);
                // Example: "2024.05.01" and "2024.05.05" show as "2024.05.01 - 2024.05.05".
                // Without both dates, day_num "5" fills the order_travel_day string; otherwise the
                // row is blank.
                if (!TextUtils.isEmpty(bean.base.start_date) && !TextUtils.isEmpty(bean.base.end_date)) {
                    viewholder.setText(R.id.demand_start_time_content, bean.base.start_date + " - " + bean.base.end_date);
                } else if (ConvertUtils.stringToInt(orderInfoBean.day_num) > 0) {
                    viewholder.setText(R.id.demand_start_time_content, context.getString(R.string.order_travel_day, orderInfoBean.day_num));
                } else {
                    //时间
                    viewholder.setText(R.id.demand_start_time_content, "");
                }
                // The list's toString is stripped of brackets and its commas become "、". For
                // example, [成都, 重庆] prints as "[成都, 重庆]" and ends as "成都、 重庆", keeping the space
                // toString put after the comma.
                viewholder.setText(R.id.demand_destination_content, bean.base.target_city.toString().replace("[", "").replace("]", "").replace(",", "、"));

                // Filled fields use color b1, while missing ones show "- -" in b4; the same
                // pattern repeats for travellers and budget below.
                if (!ListUtils.isEmpty(bean.base.start_city)) {
                    viewholder.setText(R.id.demand_start_city_content, bean.base.start_city.toString().replace("[", "").replace("]", "").replace(",", "、"));
                    viewholder.setTextColor(R.id.demand_start_city_content, context.getResources().getColor(R.color.b1));
                } else {
                    //出发城市
                    viewholder.setText(R.id.demand_start_city_content, "- -");
                    viewholder.setTextColor(R.id.demand_start_city_content, context.getResources().getColor(R.color.b4));

                }
                //旅行人数
                if (!TextUtils.isEmpty(bean.base.people_num)) {
                    viewholder.setText(R.id.demand_travel_content, bean.base.people_num + "位");
                    viewholder.setTextColor(R.id.demand_travel_content, context.getResources().getColor(R.color.b1));
                } else {
                    viewholder.setText(R.id.demand_travel_content, "- -");
                    viewholder.setTextColor(R.id.demand_travel_content, context.getResources().getColor(R.color.b4));
                }
                //人均预算
                String perBudgetInfo = "";

                // Group orders (type "8") look up the raw per_budget string in groupBudgetMap, and
                // a missing key gives null, which shows as "- -". Other orders parse it as an
                // integer code for getPerBudgetInfo.
                if ("8".equalsIgnoreCase(orderInfoBean.order_type)) {
                    perBudgetInfo = RequirementDataAdapter.groupBudgetMap.get(bean.base.per_budget);
                } else {
                    perBudgetInfo = getPerBudgetInfo(ConvertUtils.stringToInt(bean.base.per_budget));
                }

                if (!TextUtils.isEmpty(perBudgetInfo)) {
                    viewholder.setText(R.id.demand_customer_budget_content, perBudgetInfo);
                    viewholder.setTextColor(R.id.demand_customer_budget_content, context.getResources().getColor(R.color.b1));
                } else {
                    viewholder.setText(R.id.demand_customer_budget_content, "- -");
                    viewholder.setTextColor(R.id.demand_customer_budget_content, context.getResources().getColor(R.color.b4));
                }

                // The bound demand, including any base built above, becomes the editor's demand,
                // so a tap opens the editor with what this card shows.
                requirementInfoBean.demand = bean;
                // The whole summary card gets the same tap logic as the navigation area in
                // payFinish: with no order id nothing happens; otherwise the editor or the
                // requirement page opens, depending on isConstructed.
                viewholder.getmConvertView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(orderInfoBean.order_id)) {
                            return;
                        }
                        if (requirementInfoBean.isConstructed) {
                            EditRequirementActivity.enter(context,orderInfoBean.order_id, requirementInfoBean, RequirementDataAdapter.initData(requirementInfoBean));
                        } else {
                            requirementInfoBean.pricing_id = orderInfoBean.pricing_id;
                            if (!TextUtils.isEmpty(orderInfoBean.order_type)) {
                                RequirementActivity.enter(context, orderInfoBean.order_id, orderInfoBean.order_type, requirementInfoBean);
                            } else {
                                RequirementActivity.enter(context, orderInfoBean.order_id, requirementInfoBean);
                            }
                        }
                    }
                });
                addView(viewholder.getmConvertView());

            }
        };

    }

    /**
     * Maps budget codes 1 to 6 to per-person price ranges, for example 3 to "10000-15000元/人". Any
     * other code, including 0 and negatives, returns an empty string, which callers show as "- -".
     */
    public String getPerBudgetInfo(int code) {
        String result;
        switch (code) {
            case 1:
                result = "5000元以内/人";
                break;
            case 2:
                result = "5000-10000元/人";
                break;
            case 3:
                result = "10000-15000元/人";
                break;
            case 4:
                result = "15000-25000元/人";
                break;
            case 5:
                result = "25000-35000元/人";
                break;
            case 6:
                result = "35000元以上/人";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }


    /** 与 initData 相同（CustomOrderDemoActivity 的写法） */
    public void setOrderInfo(HomeOrderAllBean.HomeRouteOrderInfoBean orderInfoBean) {
        // Pure alias of initData, so the two are interchangeable.
        initData(orderInfoBean);
    }

    /**
     * 数据填充
     */
    public void initData(HomeOrderAllBean.HomeRouteOrderInfoBean orderInfoBean) {
        // Old children are removed before the null check, so passing null leaves the layout empty
        // and stores null in orderInfoBean.
        removeAllViews();
        this.orderInfoBean = orderInfoBean;

        if (orderInfoBean == null) {
            return;
        }


        // Demo data wins over everything else: when exampleBean is set, the order note and status
        // are not read.
        if (orderInfoBean.exampleBean != null) {
            customizedDemo();
        } else {
            if (requirementInfoBean == null) {
                requirementInfoBean = new RequirementInfoBean.RequirementDetailInfoBean();
            }
            // A missing note is replaced with an empty DemandBean so the builders can dereference
            // it, and isConstructed marks that the demand was created here; listeners then open
            // the editor instead of RequirementActivity.
            if (orderInfoBean.order_note == null) {
                requirementInfoBean.isConstructed = true;
                orderInfoBean.order_note = new RequirementInfoBean.DemandBean();
            } else {
                requirementInfoBean.isConstructed = false;
                requirementInfoBean.demand = orderInfoBean.order_note;
            }

            int orderStatus = ConvertUtils.stringToInt(orderInfoBean.order_status);
            int childStatus = ConvertUtils.stringToInt(orderInfoBean.child_status);
            // Status 1 or lower, including an unparsable status if stringToInt returns 0 or less,
            // shows the demand summary; higher statuses show the route card.
            if (orderStatus <= 1) {
                waitPay();
            } else {
                // Statuses 2 and 3 blur the route unless the order is in status 2 with child
                // status 3 and has a route_list; status 6 always shows it clearly, and other
                // statuses keep whatever isVagueRouteBg the bean already holds. Example: status 2,
                // child 3 and a route give a clear image; status 3 gives a blurred one.
                if (orderStatus <= 3) {
                    //非模糊背景
                    orderInfoBean.isVagueRouteBg = !(orderStatus == 2 && childStatus == 3 && orderInfoBean.route_list != null);
                } else if (orderStatus == 6) {
                    orderInfoBean.isVagueRouteBg = false;
                }
                payFinish(orderStatus, childStatus);
                // Runs after payFinish because it looks up open_vip_layout among the children just
                // added; on the demand and demo paths it is not called.
                setOpenVipVisible();
            }
        }
    }

    /**
     * vip id 为 1 或 2 时隐藏开通会员入口
     */
    public void setOpenVipVisible() {
        // Returns without effect when no open_vip_layout exists among this layout's descendants.
        final View openVipView = findViewById(R.id.open_vip_layout);
        if (openVipView == null) {
            return;
        }
        String vipId = PreferencesUtils.getString("key_vip_id");
        // Stored VIP ids "1" and "2" hide the entry; any other value, including none, shows it
        // with a rounded icon background of radius dpToPx(4) and a tap that opens the web page at
        // the stored key_open_vip_url.
        if ("1".equals(vipId) || "2".equals(vipId)) {
            openVipView.setVisibility(View.GONE);
        } else {
            openVipView.setVisibility(View.VISIBLE);
            ViewBgUtils.setShapeBg(openVipView.findViewById(R.id.open_vip_icon), GradientDrawable.RECTANGLE,
                    ContextCompat.getColor(openVipView.getContext(), R.color.t1), AndroidPlatformUtil.dpToPx(4));
            openVipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.enter(openVipView.getContext(), "行途鸟の金喵会员限量开通中", "开通金喵会员专享五大金喵权益", PreferencesUtils.getString("key_open_vip_url"), "https://img1.cdn.example/user/lv/cover.jpg");
                }
            });
        }
    }

    /**
     * Reads orderInfoBean.isVagueRouteBg, target_citys and day_num, so it must run after initData
     * has stored the order. A route switches between a blurred style with progress and a plain
     * style; no route shows an empty 0% ring and a title built from cities and day count.
     */
    public void setRouteProgressBg(HomeOrderAllBean.HomeRouteAllBean routeBean,
                                   NetworkImageView coverIcon, RoundProgressBar roundProgressBar,TextView routeName) {
        if (routeBean != null) {
            // An empty route title leaves whatever text the view already has instead of clearing
            // it.
            if (!TextUtils.isEmpty(routeBean.route_title)) {
                routeName.setText(routeBean.route_title);
            }
            LogUtil.i(LogUtil.out,"orderInfoBean.isVagueRouteBg===="+orderInfoBean.isVagueRouteBg);
            if (orderInfoBean.isVagueRouteBg) {
                int completion = ConvertUtils.stringToInt(routeBean.route_completion);
                // The ring shows completion only below 100. For example, route_completion "45"
                // shows 45, while "100" or more hides the ring.
                if (completion < 100) {
                    roundProgressBar.setProgress(completion);
                    roundProgressBar.setVisibility(VISIBLE);
                } else {
                    roundProgressBar.setVisibility(GONE);
                }
                coverIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                coverIcon.setBlur(routeBean.route_icon, 50, R.drawable.default_placeholder_image);

                routeName.setBackgroundResource(R.drawable.custom_route_bg);
            } else {
                roundProgressBar.setVisibility(GONE);

                routeName.setBackgroundResource(R.color.transparent);
                coverIcon.displayImage(routeBean.route_icon);
            }
        } else {
            // Without a route the ring is shown at 0 and the cover is cleared, signalling that no
            // route exists yet.
            roundProgressBar.setVisibility(VISIBLE);

            roundProgressBar.setProgress(0);
            routeName.setBackgroundResource(R.color.transparent);
            routeName.setText("");
            coverIcon.displayImage("");

            // Each city entry is appended with its commas turned into "、", then the day count. For
            // example, ["成都,重庆"] with day_num "5" gives "成都、重庆5天行程".
            if (!ListUtils.isEmpty(orderInfoBean.target_citys)) {
                for (String target : orderInfoBean.target_citys) {
                    routeName.append(target.replace(",", "、"));
                }
            }
            if (!TextUtils.isEmpty(orderInfoBean.day_num)) {
                routeName.append(orderInfoBean.day_num + "天行程");
            }
        }
    }


}
