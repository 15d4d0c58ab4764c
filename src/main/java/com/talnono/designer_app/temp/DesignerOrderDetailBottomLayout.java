/*
 * Builds the lower half of a designer-side order detail screen as a vertical stack of sections
 * inside this LinearLayout: order status and earnings, the customer card, a package card, the
 * route card, the trip demand, goods booking answers and guide books. initData drives everything:
 * it clears old children, stores the order bean, starts a chat-group lookup and calls each section
 * builder in a fixed order. Most builders wrap the order bean in a throwaway BaseHomeCommonAdapter
 * whose convert callback fills the inflated layout and adds it to this view. Shared fields carry
 * state between sections: isWaitComment is set by the status lookup and read by the customer card,
 * groupInfo is filled by an async request and read on chat clicks, and requirementInfoBean is
 * handed to the requirement editors.
 */
package com.talnono.designer_app.temp;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.designer_app.temp.DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean.DesignerPriceListBean;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.EditRequirementActivity;
import com.talnono.znm.activity.PriceDetailActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.RuleDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.activity.ZnmBookActivity;
import com.talnono.znm.baseclass.BaseHomeCommonAdapter;
import com.talnono.znm.baseclass.BaseHomeViewholder;
import com.talnono.znm.bean.ChatGroupInfoBean;
import com.talnono.znm.bean.Constants;
import com.talnono.znm.bean.OrderDetailBean;
import com.talnono.znm.bean.OrderDetailBean.OrderDetailDataBean.PriceDetail;
import com.talnono.znm.bean.OrderDetailBean.OrderDetailDataBean.PriceListBean;
import com.talnono.znm.bean.PackageBean;
import com.talnono.znm.bean.PriceDetailListBean;
import com.talnono.znm.bean.RequirementDataAdapter;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.bean.RequirementInfoBean.BaseBean;
import com.talnono.znm.bean.RequirementInfoBean.DemandBean;
import com.talnono.znm.bean.ZnmBookBean;
import com.talnono.znm.presenter.ZnmBookPresenter;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.RoundProgressBar;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;

public class DesignerOrderDetailBottomLayout extends LinearLayout {
    private Context mContext;
    /**
     * Status titles from the designer_order_status_text array, reloaded on each initData; the
     * status lookup indexes it directly from 0 up to 10.
     */
    private String[] statusTitles;
    DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean orderInfoBean;
    /**
     * Reset and possibly set by getOrderStatusTilte (true only for completed orders awaiting a
     * review); the customer card reads it to show the invite-review icon, so the status section
     * must be built before the customer card.
     */
    boolean isWaitComment = false;
    /**
     * Chat group for the current order, filled asynchronously by requestChatGroupInfo; stays null
     * until the request succeeds with code 1.
     */
    ChatGroupInfoBean.ChatGroupItemInfoBean groupInfo;
    /**
     * Kept across initData calls and passed to the requirement screens; its isConstructed flag
     * records whether the order came without a demand object.
     */
    private RequirementInfoBean.RequirementDetailInfoBean requirementInfoBean;

    public DesignerOrderDetailBottomLayout(Context context) {
        this(context, null);
    }

    public DesignerOrderDetailBottomLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here; the context is kept for resource lookups, inflation and
     * starting screens.
     */
    public DesignerOrderDetailBottomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Rebuilds every section from scratch; calling it again with a new bean replaces the previous
     * content because all children are removed first.
     */
    public void initData(DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean orderInfoBean) {
        removeAllViews();
        this.orderInfoBean = orderInfoBean;
        if (mContext != null) {
            statusTitles = mContext.getResources().getStringArray(R.array.designer_order_status_text);
        }
        // A null bean only logs "data source is empty" and leaves the view blank.
        if (orderInfoBean != null) {
            // Fired early so the group id has a chance to arrive before the user taps the chat
            // button.
            requestChatGroupInfo(orderInfoBean.order_id);
            if (null == requirementInfoBean) {
                requirementInfoBean = new RequirementInfoBean.RequirementDetailInfoBean();
            }
            // When the order has no demand object, a blank one is attached so setDemandInfo always
            // has something to render, and isConstructed=true later routes the click to the edit
            // screen instead of the view screen.
            if (orderInfoBean.order_note_obj == null) {
                requirementInfoBean.isConstructed = true;
                orderInfoBean.order_note_obj = new RequirementInfoBean.DemandBean();
            } else {
                requirementInfoBean.isConstructed = false;
                requirementInfoBean.demand = orderInfoBean.order_note_obj;
            }
            // Unparseable status strings go through ConvertUtils.stringToInt; the comparisons
            // below treat the result as an ordered stage number.
            int order_status = ConvertUtils.stringToInt(orderInfoBean.order_status);
            int child_status = ConvertUtils.stringToInt(orderInfoBean.child_status);
            // Order matters: the status section sets isWaitComment, which the customer section
            // built next relies on.
            setOrderStatusDetailInfo();
            setDesignerInfo();
            setPackageInfo();
            // Stages up to 3 show the blurred route image with a completion ring; later stages
            // show the plain image.
            if (order_status <= 3) {
                setRouteInfo(order_status, child_status, true);
            } else {
                setRouteInfo(order_status, child_status, false);
            }
            setDemandInfo();
            setGoodsRequirementInfo();
            // Guide books are only shown from stage 2 onwards.
            if (order_status >= 2) {
                setZnmBookInfo();
            }
        } else {
            LogUtil.i(LogUtil.out, "数据源为空");
        }
    }

    /**
     * Adds the route card only when the order has a route_list; a null route leaves this section
     * out entirely.
     */
    private void setRouteInfo(final int orderStatus, final int childStatus, final boolean showProgress) {
        new BaseHomeCommonAdapter<DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean>(this.mContext, orderInfoBean, R.layout.fragment_route_order_detail_demand) {
            @Override
            public void convert(BaseHomeViewholder holder, final DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean bean) {
                // Card content comes from setRouteProgressBg; the destination count uses
                // target_citys, e.g. three cities gives "共3个目的地".
                if (bean.route_list != null) {
                    holder.setVisible(R.id.custom_root_route_layout, true);
                    setRouteProgressBg(bean.route_list, (NetworkImageView) holder.getView(R.id.custom_route_icon),
                            (RoundProgressBar) holder.getView(R.id.round_progressBar), (TextView) holder.getView(R.id.tv_cities)
                            , (TextView) holder.getView(R.id.tv_times), showProgress);
                    if (!ListUtils.isEmpty(bean.target_citys)) {
                        holder.setText(R.id.tv_total_destination, "共" + bean.target_citys.size() + "个目的地");
                    }
                    holder.setOnClickListener(R.id.custom_root_route_layout, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks before stage 2 do nothing; in stage 2 a child status of 0 or
                            // 1 toasts that requirements are still being discussed and 2 toasts
                            // that the route is being designed, so the route detail only opens
                            // from child status 3 upwards or from stage 3 on.
                            if (orderStatus < 2) {
                                return;
                            } else if (orderStatus == 2) {
                                if (childStatus <= 1) {  //需求未确认
                                    ToastUtil.show(context, "需求沟通中，请耐心等待");
                                    return;
                                } else if (childStatus == 2) {  //行程设计中
                                    ToastUtil.show(context, "行程设计中，请稍后");
                                    return;
                                }
                            }
                            if (bean.route_list != null) {
                                // Both the order id and the route hash are required; if either is
                                // empty the click silently does nothing.
                                if (!TextUtils.isEmpty(bean.order_id) && !TextUtils.isEmpty(bean.route_list.route_hash)) {
                                    // Order type "8" uses a different RouteDetailActivity entry
                                    // than all other order types.
                                    if (orderInfoBean.order_type.equalsIgnoreCase("8")) {
                                        RouteDetailActivity.enter(context, bean.route_list.route_hash, bean.order_id, false);
                                    } else {
                                        RouteDetailActivity.enter(context, 1, bean.route_list.route_hash, bean.order_id);
                                    }

                                }
                            } else {
                                ToastUtil.show(context, "行程设计中，请稍后");
                            }

                        }
                    });
                    addView(holder.getmConvertView());
                }
            }
        };
    }

    /**
     * Package card, skipped for order type "8" or when the order has no pricing_id.
     */
    private void setPackageInfo() {
        if (!orderInfoBean.order_type.equalsIgnoreCase("8") && !TextUtils.isEmpty(orderInfoBean.pricing_id)) {
            // The package list is read as a JSON string from the ACache entry "packageList"; a
            // missing entry or empty list ends the method with no card.
            String packageJson = ACache.get(mContext.getApplicationContext()).getAsString("packageList", new TypeToken<List<String>>() {
            }.getType());
            List<PackageBean.DataBean> packageList = null;
            if (!TextUtils.isEmpty(packageJson)) {
                packageList = new Gson().fromJson(packageJson, new TypeToken<List<PackageBean.DataBean>>() {
                }.getType());
            }
            if (ListUtils.isEmpty(packageList)) {
                return;
            }
            PackageBean.DataBean packageData = null;
            // Picks the first cached package whose id equals the order's pricing_id; no match
            // means no card.
            for (PackageBean.DataBean info : packageList) {
                if (orderInfoBean.pricing_id.equals(info.id)) {
                    packageData = info;
                    break;
                }
            }
            if (packageData == null) {
                return;
            }
            View view = View.inflate(mContext, R.layout.view_package_layout, null);
            TextView tv1 = view.findViewById(R.id.view_package_title_text);
            TextView infoText = view.findViewById(R.id.view_package_info_text);
            TextView detailText = view.findViewById(R.id.view_package_detail_text);
            StringBuilder textBuffer = new StringBuilder();
            // A non-empty package type marks a real package, which gets an underlined "查看详情" link
            // and opens the package web page on click; otherwise the designer type text is shown
            // and the card has no click action.
            String typeText = Constants.PackageConstants.getPackageType(orderInfoBean.pricing_id);
            textBuffer.append(typeText);
            if (textBuffer.length() == 0) {
                textBuffer.append(Constants.PackageConstants.getDesignerType(orderInfoBean.pricing_id));
            } else {
                //套餐 显示查看详情
                SpannableStringUtils.setUnderlineSpan(detailText, "查看详情", 0, 4);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.enter(mContext, ServerConfig.getPackageUrl());
                    }
                });
            }
            // Title reads type, a space, the daily price and " /天", e.g. type text T with
            // day_price 300 gives "T 300 /天".
            textBuffer.append(" ");

            textBuffer.append(packageData.day_price);
            textBuffer.append(" /天");

            tv1.setText(textBuffer.toString());
            infoText.setText(packageData.remark);
            // Full width with 8dp margins on left, right and top, matching the goods requirement
            // card.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = AndroidPlatformUtil.dpToPx(8);
            param.rightMargin = margin;
            param.leftMargin = margin;
            param.topMargin = margin;
            addView(view, param);

        }
    }

    /**
     * 根据订单状态和子状态填充状态标题、说明和金额
     */
    final DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean.DesignerStatusBean getOrderStatusTilte(DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean orderInfo) {
        // Reuses the bean's existing statusBean when present so fields not touched below keep
        // their values; a fresh one is not stored back on the order.
        DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean.DesignerStatusBean statusBean = orderInfo.statusBean;
        if (statusBean == null) {
            statusBean = new DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean.DesignerStatusBean();
        }
        // Cleared on every call so a previous completed-awaiting-review order does not leak its
        // flag into the next one.
        isWaitComment = false;
        int orderStatus = ConvertUtils.stringToInt(orderInfo.order_status);
        int childStatus = ConvertUtils.stringToInt(orderInfo.child_status);

        // Without loaded titles the bean is returned untouched, so title, content and amount stay
        // as they were (null on a new bean).
        if (statusTitles != null && statusTitles.length > 0) {
            switch (orderStatus) {
                case 0:

                    statusBean.title = statusTitles[0];
                    statusBean.visible_profit = false;
                    statusBean.unprice = "";
                    break;
                case 1: // 预计收益

                    // Stage 1 shows expected income in the amount slot but hides the collection
                    // row.
                    statusBean.title = "设计费待支付";
                    statusBean.content = "预计收益：";
                    statusBean.visible_profit = false;
                    statusBean.unprice = FormatterUtils.formatPrice(orderInfo.estimate_income);
                    break;
                case 2:// 需求沟通
                    statusBean.visible_profit = true;
                    statusBean.unprice = "";

                    // Child statuses outside 0 to 5 leave title and content unchanged while the
                    // profit row still becomes visible.
                    switch (childStatus) {
                        case 0: // 请补充需求
                            statusBean.title = statusTitles[2];
                            statusBean.content = "请为用户完善行程需求";
                            break;
                        case 1: // 请耐心等待用户确认需求
                            statusBean.title = statusTitles[3];
                            statusBean.content = "请耐心等待用户确认需求";
                            break;
                        case 2:// 请为用户设计行程
                            statusBean.title = statusTitles[4];
                            statusBean.content = "请为用户设计行程";
                            break;
                        case 3: // 行程设计完成，等待用户确认
                            statusBean.title = statusTitles[6];
                            statusBean.content = "行程已设计完成，等待用户确认";
                            break;
                        case 4:// 请修改行程
                            statusBean.title = statusTitles[5];
                            statusBean.content = "请为用户修改行程";
                            break;
                        case 5:// 退款申请处理中
                            statusBean.title = "退款中...";
                            statusBean.content = "用户已申请退款，正在处理中";
                            break;
                    }
                    break;
                case 6:// 已完成
                case 7:// 取消订单
                case 5:
                    // Statuses 7 and 5 share the cancelled title and hide the profit row; status 6
                    // falls to the else branch and depends on the child status.
                    if (orderStatus == 7 || orderStatus == 5) {
                        statusBean.title = statusTitles[10];
                        statusBean.content = "用户已取消订单";
                        statusBean.visible_profit = false;
                        statusBean.unprice = "";
                    } else {
                        statusBean.visible_profit = true;
                        statusBean.unprice = "";
                        switch (childStatus) {
                            case 0:// 等待用户评价
                                statusBean.title = statusTitles[8];
                                statusBean.content = "等待用户做出评价";
                                // Only completed orders with child status 0 raise isWaitComment,
                                // which shows the invite-review icon on the customer card.
                                isWaitComment = true;
                                break;
                            case 1:
                                statusBean.title = statusTitles[9];
                                statusBean.content = "感谢您的服务";
                                break;
                        }
                    }
                    break;
                case 3:
                    statusBean.title = statusTitles[7];
                    statusBean.content = "总计：";
                    statusBean.visible_profit = true;
                    // Sums the prices of goods with goods_type "1" and goods_status "0", e.g. two
                    // such items priced "200" and "300" give 500, shown through formatPrice; a
                    // total of 0 leaves the amount empty.
                    int costSum = 0;
                    if (!ListUtils.isEmpty(orderInfo.goods_list)) {
                        for (DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean.GoodsListBean bean : orderInfo.goods_list) {
                            if (bean.goods_type.equals("1") && bean.goods_status.equals("0")) {
                                costSum = costSum + ConvertUtils.stringToInt(bean.goods_price);
                            }
                        }
                    }
                    if (costSum > 0) {
                        statusBean.unprice = FormatterUtils.formatPrice(costSum);
                    } else {
                        statusBean.unprice = "";
                    }
                    break;
            }
        }
        return statusBean;
    }

    /**
     * True for every stage except 5, 6 and 7; the customer card only offers the phone button while
     * this holds.
     */
    final boolean orderInServicing(int orderStatus) {
        return orderStatus != 6 && orderStatus != 7 && orderStatus != 5;
    }

    /**
     * Maps the per-person budget code to its range label, e.g. 3 gives "10000-15000元/人"; any code
     * outside 1 to 6 (including a failed parse) gives "", which the demand card shows as "- -".
     */
    public String getPerBudgetInfo(int budget) {
        String perBudget = "";
        switch (budget) {
            case 1:
                perBudget = "5000元以内/人";
                break;
            case 2:
                perBudget = "5000-10000元/人";
                break;
            case 3:
                perBudget = "10000-15000元/人";
                break;
            case 4:
                perBudget = "15000-25000元/人";
                break;
            case 5:
                perBudget = "25000-35000元/人";
                break;
            case 6:
                perBudget = "35000元以上/人";
                break;
        }
        return perBudget;
    }

    /**
     * Status section: order number, creation time, status texts, dismissible tip banners, the
     * collection amount and the price detail link.
     */
    private void setOrderStatusDetailInfo() {
        new BaseHomeCommonAdapter<DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean>(this.mContext, orderInfoBean, R.layout.designer_order_status_detailed) {

            @Override
            public void convert(final BaseHomeViewholder holder, final DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean bean) {
                holder.setText(R.id.order_no, bean.order_no);
                holder.setText(R.id.data_text, DateTimeUtils.formatDate(bean.create_time, "yyyy.MM.dd HH:mm"));
                DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean.DesignerStatusBean statusBean = getOrderStatusTilte(bean);
                holder.setText(R.id.custom_order_state, statusBean.title);
                holder.setText(R.id.custom_date, statusBean.content);
                holder.setText(R.id.custom_count, statusBean.unprice);
                // The free-order icon appears only when activity_id parses to 26; tapping it opens
                // the rule text stored under key_first_order_free_rule.
                holder.setVisible(R.id.free_order_icon, 26 == ConvertUtils.stringToInt(bean.activity_id));
                int order_status = ConvertUtils.stringToInt(bean.order_status);
                boolean complete_status = order_status == 7 || order_status == 5;
                // The first tip banner is hidden for app orders (is_app_order "1"), for cancelled
                // statuses 7 and 5, and once the user has closed it for this order id.
                boolean showTips = PreferencesUtils.getBoolean("key_order_tip_prefix" + orderInfoBean.order_id, false);
                holder.setVisible(R.id.tips_layout, !"1".equals(bean.is_app_order) && !showTips && !complete_status);
                // The contact tip has its own per-order preference key, so the two banners are
                // dismissed independently.
                boolean showTip = PreferencesUtils.getBoolean("key_order_contact_tip_prefix" + orderInfoBean.order_id);
                holder.setVisible(R.id.tip_layout, !showTip);
                if (order_status == 6 && ConvertUtils.stringToInt(bean.child_status) == 0) {
                    holder.setVisible(R.id.comment_tip_text, true);
                    // Bolds one character right after the first and the last occurrence of "获得" in
                    // the review tip; if the text has no "获得", indexOf returns -1 and the offset
                    // becomes 1.
                    StringBuilder tipTitle = new StringBuilder(getContext().getString(R.string.designer_comment_tip));
                    TextView titleTextView = (TextView) holder.getView(R.id.comment_tip_text);
                    SpannableStringUtils.setText(titleTextView, tipTitle, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, new int[]{tipTitle.indexOf("获得") + 2, tipTitle.lastIndexOf("获得") + 2}, new int[]{1, 1});
                } else {
                    holder.setVisible(R.id.comment_tip_text, false);
                }
                holder.setOnClickListener(R.id.tips_close_icon, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.setVisible(R.id.tips_layout, false);
                        // Stored per order id, so closing the banner hides it on every later visit
                        // to the same order.
                        PreferencesUtils.putBoolean("key_order_tip_prefix" + orderInfoBean.order_id, true);
                    }
                });
                holder.setOnClickListener(R.id.tip_close_icon, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.setVisible(R.id.tip_layout, false);
                        PreferencesUtils.putBoolean("key_order_contact_tip_prefix" + orderInfoBean.order_id, true);
                    }
                });
                holder.setOnClickListener(R.id.free_order_icon, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RuleDetailActivity.Companion.enter(getContext(), "活动规则", PreferencesUtils.getString("key_first_order_free_rule"));
                    }
                });
                if (statusBean.visible_profit) {
                    holder.setVisible(R.id.collection_layout, true);
                } else {
                    holder.setVisible(R.id.collection_layout, false);
                }
                // Type "8" orders show the goods total as the amount received; other orders show
                // expected income, labelled with the title of the last designer price entry when
                // the list is non-empty.
                if ("8".equalsIgnoreCase(bean.order_type)) {
                    holder.setText(R.id.tv_pay_hint, "收款：");
                    holder.setText(R.id.collection_money_count, FormatterUtils.formatPrice(bean.goods_price_total));
                } else {
                    List<DesignerPriceListBean> designerPriceList = bean.designer_price_list;
                    if (!ListUtils.isEmpty(designerPriceList)) {
                        holder.setText(R.id.tv_pay_hint, designerPriceList.get(designerPriceList.size() - 1).title + ": ");
                    }
                    holder.setText(R.id.collection_money_count, FormatterUtils.formatPrice(bean.estimate_income));
                }
                ((TextView) (holder.getView(R.id.check_price_detail))).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                ((TextView) (holder.getView(R.id.check_price_detail))).getPaint().setAntiAlias(true);//抗锯齿
                // Type "8" fetches the price breakdown from the server; other types convert
                // designer_price_list into PriceDetail rows and open the detail screen only if at
                // least one row exists.
                holder.setOnClickListener(R.id.check_price_detail, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("8".equalsIgnoreCase(bean.order_type)) {
                            getPriceDetailList();
                        } else {
                            PriceListBean priceListBean = new PriceListBean();
                            List<PriceDetail> moneyList = new ArrayList<>();
                            priceListBean.finished = moneyList;
                            if (!ListUtils.isEmpty(bean.designer_price_list)) {
                                for (DesignerPriceListBean priceDetail : bean.designer_price_list) {
                                    moneyList.add(new PriceDetail(priceDetail.title, priceDetail.price));
                                }
                            }
                            if (!ListUtils.isEmpty(moneyList)) {
                                PriceDetailActivity.enter(context, priceListBean, true);
                            }
                        }
                    }
                });
                addView(holder.getmConvertView());
            }

        };

    }

    /**
     * Loads the trade breakdown for the current order, with a progress dialog hidden on both
     * success and error.
     */
    final void getPriceDetailList() {
        ProgressDialog.show(mContext);
        new ZnmHttpQuery<>(mContext, PriceDetailListBean.class, new BaseHttpQuery.OnQueryFinishListener<PriceDetailListBean>() {
            @Override
            public void onError(int errorCode, String errorString) {
                ProgressDialog.hideMe();
            }

            @Override
            public void onFinish(PriceDetailListBean result) {
                ProgressDialog.hideMe();
                // Nothing opens when the response has no data or an empty list.
                if (result.data != null && !ListUtils.isEmpty(result.data.list)) {
                    List<PriceDetailListBean.DataBean.ListBean> priceList = result.data.list;
                    PriceListBean priceListBean = new PriceListBean();
                    priceListBean.finished = new ArrayList<>();
                    for (PriceDetailListBean.DataBean.ListBean priceDetail : priceList) {
                        priceListBean.finished.add(new PriceDetail(priceDetail.goods_title, priceDetail.goods_price));
                    }
                    // Vouchers and travel fund are appended as negative rows only when their
                    // totals parse above 0, e.g. a voucher total "50" adds the row "代金劵" with
                    // "-50".
                    if (ConvertUtils.stringToInt(result.data.voucher_price_total) > 0) {
                        priceListBean.finished.add(new PriceDetail("代金劵", "-" + result.data.voucher_price_total));
                    }
                    if (ConvertUtils.stringToInt(result.data.trip_fund_price_total) > 0) {
                        priceListBean.finished.add(new PriceDetail("旅行基金", "-" + result.data.trip_fund_price_total));
                    }
                    PriceDetailActivity.enter(mContext, priceListBean, null, result.data.goods_price_total, true);
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("packagetour/tradeInfo?order_id=%s", orderInfoBean.order_id)));
    }

    /**
     * Empty order ids are ignored; on success with code 1 the group is cached in groupInfo, and
     * errors leave it unchanged.
     */
    final void requestChatGroupInfo(String orderId) {
        if (TextUtils.isEmpty(orderId)) return;
        new ZnmHttpQuery<>(mContext, ChatGroupInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<ChatGroupInfoBean>() {
            @Override
            public void onFinish(ChatGroupInfoBean result) {
                if (result.code == 1) {
                    groupInfo = result.data;
                }
            }

            @Override
            public void onError(int errorCode, String errorString) {

            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("im/getImGroupByOrderId?id=%s", orderId)));
    }

    /**
     * Customer card, shown only when the order carries user_info; the shared layout is relabelled
     * "用户" and the grade and title views hidden.
     */
    private void setDesignerInfo() {
        new BaseHomeCommonAdapter<DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean>(this.mContext, orderInfoBean, R.layout.fragment_route_order_detail_demand) {

            @Override
            public void convert(final BaseHomeViewholder holder, final DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean bean) {
                if (bean.user_info != null) {
                    holder.setVisible(R.id.custom_order_designer_root_layout, true);
                    holder.setText(R.id.custom_order_stage_text, "用户");
                    holder.setVisible(R.id.custom_designer_grade_icon, false);
                    holder.setVisible(R.id.custom_designer_title, false);
                    final DesignerInfoBean.DesignerInfoData user_info = bean.user_info;

                    holder.setImageResource(R.id.custom_designer_icon, user_info.user_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                    holder.setText(R.id.custom_designer_name, user_info.user_nickname);
                    // Profile and chat actions need both a user id and a nickname; without them
                    // the chat button and divider are hidden.
                    if (!TextUtils.isEmpty(user_info.user_id) && !TextUtils.isEmpty(user_info.user_nickname)) {
                        holder.setVisible(R.id.chat_phone_line, true);
                        holder.setVisible(R.id.custom_designer_chat, true);
                        holder.setVisible(R.id.invite_comment_icon, isWaitComment);
                        holder.setOnClickListener(R.id.custom_designer_layout, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DesignerDetailActivity.Companion.enter(context, user_info.user_id);
                            }
                        });
                        holder.setOnClickListener(R.id.custom_designer_chat, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without network a toast is shown; with network but no group id
                                // yet, the lookup is retried and the user is asked to try again,
                                // so chat only opens once groupInfo has arrived.
                                if (!NetUtil.detect(context)) {
                                    ToastUtil.show(context, "你好像真的到了喵星球\n请尽快连接地球网络");
                                    return;
                                }
                                if (groupInfo == null || TextUtils.isEmpty(groupInfo.groupId)) {
                                    requestChatGroupInfo(bean.order_id);
                                    ToastUtil.show(context, "群聊信息获取中，请稍后重试");
                                    return;
                                }
                                // Opens the order's group chat with the cached group id and name.
                                RongIM.getInstance().startGroupChat(context, groupInfo.groupId, groupInfo.groupName);
                            }
                        });
                    } else {
                        holder.setVisible(R.id.chat_phone_line, false);
                        holder.setVisible(R.id.custom_designer_chat, false);
                    }
                    // The call button needs a phone number and an order that is still in service;
                    // it opens a CallDialog asking whether to contact the user.
                    if (!TextUtils.isEmpty(bean.order_phone) && orderInServicing((ConvertUtils.stringToInt(orderInfoBean.order_status)))) {
                        holder.setVisible(R.id.custom_designer_phone, true);
                        holder.setVisible(R.id.chat_phone_line, true);
                        holder.setOnClickListener(R.id.custom_designer_phone, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CallDialog callDialog = new CallDialog(context);
                                callDialog.setInfo("是否联系用户", bean.order_phone);
                                callDialog.show();
                            }
                        });
                    } else {
                        // This also hides the divider turned on above for chat, so an order with
                        // chat but no phone ends without the divider.
                        holder.setVisible(R.id.chat_phone_line, false);
                        holder.setVisible(R.id.custom_designer_phone, false);
                    }
                    addView(holder.getmConvertView());
                }

            }

        };

    }

    /**
     * 显示商品的需求信息
     */
    private void setGoodsRequirementInfo() {
        // Booking questions section, skipped when the order has none; each label and answer
        // becomes a 36dp row.
        if (ListUtils.isEmpty(orderInfoBean.booking_required)) {
            return;
        }
        final LinearLayout layout = (LinearLayout) View.inflate(getContext(), R.layout.view_goods_requirement_info_layout, null);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(36));
        params1.gravity = Gravity.CENTER_VERTICAL;
        for (OrderDetailBean.OrderDetailDataBean.BookingBean info : orderInfoBean.booking_required) {
            View view = View.inflate(getContext(), R.layout.item_goods_requirement_info_layout, null);
            TextView title = view.findViewById(R.id.item_goods_requirement_title);
            TextView value = view.findViewById(R.id.item_goods_requirement_value);
            title.setText(info.label);
            value.setText(info.optionValue);
            layout.addView(view, params1);
        }
        int margin = AndroidPlatformUtil.dpToPx(8);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.topMargin = margin;
        params2.leftMargin = margin;
        params2.rightMargin = margin;
        addView(layout, params2);
        // Tapping the block opens the reserve table web page for this order.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(mContext, "商品需求", ServerConfig.getReserveTableUrl(orderInfoBean.order_id));
            }
        });
    }

    /**
     * Demand card, rendered from order_note_obj, which initData guarantees is non-null.
     */
    private void setDemandInfo() {
        new BaseHomeCommonAdapter<DemandBean>(mContext, orderInfoBean.order_note_obj, R.layout.fragment_route_order_detail_demand) {

            @Override
            public void convert(BaseHomeViewholder holder, DemandBean demand) {
                holder.setVisible(R.id.custom_demand_root_layout, true);
                // A demand without base data is filled from the order itself; a comma in
                // order_title splits it into several destinations, otherwise the whole title is
                // one destination.
                if (demand.base == null) {
                    demand.base = new BaseBean();
                    demand.base.order_contact = orderInfoBean.order_contact;
                    demand.base.order_phone = orderInfoBean.order_phone;
                    demand.base.target_city = new ArrayList<>();
                    if (orderInfoBean.order_title.contains(",")) {
                        // Arrays.asList gives a fixed-size list, unlike the ArrayList used for a
                        // single title.
                        demand.base.target_city = Arrays.asList(orderInfoBean.order_title.split(","));
                    } else {
                        demand.base.target_city.add(orderInfoBean.order_title);

                    }
                    demand.base.start_date = orderInfoBean.start_date;
                    demand.base.end_date = orderInfoBean.end_date;
                }
                // Start dates beginning with "19" are blanked, which sends the date row to the
                // day-count fallback below.
                if (!TextUtils.isEmpty(demand.base.start_date) && demand.base.start_date.startsWith("19")) {
                    demand.base.start_date = "";
                }
                holder.setText(R.id.demand_contact_people_content, demand.base.order_contact);
                holder.setText(R.id.demand_contact_tel_content, demand.base.order_phone);
                // Date range needs both ends; otherwise a positive day_num shows the day-count
                // text, and anything else leaves the row empty.
                if (!TextUtils.isEmpty(demand.base.start_date) && !TextUtils.isEmpty(demand.base.end_date)) {
                    holder.setText(R.id.demand_start_time_content, demand.base.start_date + " - " + demand.base.end_date);
                } else {
                    if (ConvertUtils.stringToInt(orderInfoBean.day_num) > 0) {
                        holder.setText(R.id.demand_start_time_content, context.getString(R.string.order_travel_day, orderInfoBean.day_num));
                    } else {
                        holder.setText(R.id.demand_start_time_content, "");

                    }
                }
                // List text loses its brackets and commas become "、", e.g. [Tokyo, Osaka] shows as
                // "Tokyo、 Osaka" with the space after the comma kept.
                holder.setText(R.id.demand_destination_content, demand.base.target_city.toString().replace("[", "").replace("]", "").replace(",", "、"));
                if (!ListUtils.isEmpty(demand.base.start_city)) {
                    holder.setText(R.id.demand_start_city_content, demand.base.start_city.toString().replace("[", "").replace("]", "").replace(",", "、"));
                    holder.setTextColor(R.id.demand_start_city_content, context.getResources().getColor(R.color.b1));
                } else {
                    holder.setText(R.id.demand_start_city_content, "- -");
                    holder.setTextColor(R.id.demand_start_city_content, context.getResources().getColor(R.color.b4));
                }
                if (!TextUtils.isEmpty(demand.base.people_num)) {
                    holder.setText(R.id.demand_travel_content, demand.base.people_num + "位");
                    holder.setTextColor(R.id.demand_travel_content, context.getResources().getColor(R.color.b1));
                } else {
                    holder.setText(R.id.demand_travel_content, "- -");
                    holder.setTextColor(R.id.demand_travel_content, context.getResources().getColor(R.color.b4));
                }
                String perBudget = getPerBudgetInfo(ConvertUtils.stringToInt(demand.base.per_budget));
                if (!TextUtils.isEmpty(perBudget)) {
                    holder.setText(R.id.demand_customer_budget_content, perBudget);
                    holder.setTextColor(R.id.demand_customer_budget_content, context.getResources().getColor(R.color.b1));
                } else {
                    holder.setText(R.id.demand_customer_budget_content, "- -");
                    holder.setTextColor(R.id.demand_customer_budget_content, context.getResources().getColor(R.color.b4));
                }
                // The edited demand is stored back so the requirement screens receive the same
                // object that was rendered.
                requirementInfoBean.demand = demand;
                holder.getmConvertView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(orderInfoBean.order_id)) {
                            requirementInfoBean.pricing_id = orderInfoBean.pricing_id;
                            // Orders that arrived without a demand open the edit screen with
                            // adapter data; orders with one open the requirement screen in its
                            // read mode flag.
                            if (requirementInfoBean.isConstructed) {
                                EditRequirementActivity.enter(context, orderInfoBean.order_id, requirementInfoBean, RequirementDataAdapter.initData(requirementInfoBean));
                            } else {
                                RequirementActivity.enter(context, orderInfoBean.order_id, true, requirementInfoBean);
                            }
                        }
                    }
                });
                addView(holder.getmConvertView());
            }
        };
    }

    /**
     * Guide book section: one item view per book through ZnmBookPresenter, each opening the guide
     * book screen for this order.
     */
    private void setZnmBookInfo() {
        new BaseHomeCommonAdapter<DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean>(this.mContext, orderInfoBean, R.layout.fragment_route_order_detail_demand) {
            @Override
            public void convert(final BaseHomeViewholder holder, final DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean infoBean) {
                holder.setVisible(R.id.znm_book_layout, true);
                if (!ListUtils.isEmpty(orderInfoBean.bookListData)) {
                    holder.setVisible(R.id.znm_book_container_layout, true);
                    holder.setVisible(R.id.no_book_layout, false);
                    LinearLayout parentLayout = (LinearLayout) holder.getView(R.id.znm_book_container_layout);
                    ZnmBookPresenter presenter = new ZnmBookPresenter(context);
                    for (ZnmBookBean.DataBean itemInfo : orderInfoBean.bookListData) {
                        View view = View.inflate(context, R.layout.item_znm_book_layout, null);
                        presenter.setZnmBookInfo(view, itemInfo, false);
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZnmBookActivity.enter(context, orderInfoBean.order_id, false);
                            }
                        });
                        parentLayout.addView(view);
                    }
                    // More than two books adds a centred "查看更多" row with a right arrow that opens
                    // the same screen.
                    if (orderInfoBean.bookListData.size() > 2) {
                        LinearLayout layout = new LinearLayout(context);
                        layout.setMinimumHeight(AndroidPlatformUtil.dpToPx(50));
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setGravity(Gravity.CENTER);
                        TextView textView = new TextView(context);
                        textView.setText("查看更多");
                        textView.setTextSize(14);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.b2));
                        Drawable arrow = ContextCompat.getDrawable(context, R.drawable.right_arrow_icon_b2_10);
                        // Bounds must be set because setCompoundDrawables does not size the
                        // drawable itself.
                        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
                        textView.setCompoundDrawables(null, null, arrow, null);
                        textView.setCompoundDrawablePadding(AndroidPlatformUtil.dpToPx(6));
                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZnmBookActivity.enter(context, orderInfoBean.order_id, false);
                            }
                        });
                        layout.addView(textView);
                        parentLayout.addView(layout);
                    }
                } else {
                    holder.setText(R.id.book_tip_text, "用户还未选购指南书");
                    holder.setVisible(R.id.znm_book_container_layout, false);
                    holder.setVisible(R.id.no_book_layout, true);
                    // INVISIBLE keeps the add-book area's space in the layout while hiding it.
                    holder.getView(R.id.add_book_layout).setVisibility(View.INVISIBLE);
                }
                // The intro link opens a fixed web page titled "指南书介绍".
                holder.setOnClickListener(R.id.znm_book_about_text, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.enter(context, "指南书介绍", "https://shop.travel-guide.example/book-intro");
                    }
                });
                addView(holder.getmConvertView());
            }
        };
    }

    /**
     * Fills the route card; with route data it shows title, date span and either a completion ring
     * over a blurred icon (radius 50) or the plain icon.
     */
    public void setRouteProgressBg(DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean.RouteListBean info, NetworkImageView image,
                                   RoundProgressBar progressBar, TextView title, TextView time, boolean showProgress) {
        if (info != null) {
            title.setText(info.route_title);
            time.setText(DateTimeUtils.getBetweenDate(info.start_date, info.end_date, "yyyy.MM.dd"));
            if (showProgress) {
                progressBar.setProgress(ConvertUtils.stringToInt(info.route_completion));
                progressBar.setVisibility(VISIBLE);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBlur(info.route_icon, 50);
            } else {
                progressBar.setVisibility(GONE);
                image.displayImage(info.route_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
            }

        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(0);
            title.setText("");
            if (!ListUtils.isEmpty(orderInfoBean.target_citys)) {
                for (String city : orderInfoBean.target_citys) {
                    title.append(city.replace(",", "、"));
                }
            }
            if (!TextUtils.isEmpty(orderInfoBean.day_num)) {
                title.append(orderInfoBean.day_num + "天行程");
            }
            // Date text needs both start and end dates, otherwise it is cleared.
            if (!TextUtils.isEmpty(orderInfoBean.start_date) && !TextUtils.isEmpty(orderInfoBean.end_date)) {
                time.setText(orderInfoBean.start_date + " - " + orderInfoBean.end_date);
            } else {
                time.setText("");
            }
        }
    }

    /**
     * 显示时间或目的地不确定的提示框
     */
    private void showTipsInfo(View anchorView, boolean isStartTime, int marginTop, int translationY, int arrowOffsetY, int anchorY) {
        // Builds a popup with an arrow image and a start-time or destination tip image,
        // right-aligned relative to the anchor's on-screen position.
        FrameLayout parentLayout = new FrameLayout(mContext);
        ImageView arrowIcon = new ImageView(mContext);
        ImageView tipsIcon = new ImageView(mContext);
        if (isStartTime) {
            tipsIcon.setImageResource(R.drawable.unknown_time_tips_icon);
        } else {
            tipsIcon.setImageResource(R.drawable.unknown_destination_tips_icon);
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Right margin that lines the images up under the anchor, e.g. screen width 1080, anchor x
        // 900 and 39dp of 117px give 63px.
        int margin = AndroidPlatformUtil.getDeviceScreenWidth() - location[0] - AndroidPlatformUtil.dpToPx(39);
        int arrowSize = AndroidPlatformUtil.dpToPx(36);
        FrameLayout.LayoutParams arrowIconParam = new FrameLayout.LayoutParams(arrowSize, arrowSize);
        FrameLayout.LayoutParams tipsIconParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowIconParam.gravity = Gravity.RIGHT;
        tipsIconParam.gravity = Gravity.RIGHT;
        arrowIconParam.topMargin = marginTop;
        arrowIconParam.rightMargin = margin + translationY;
        tipsIconParam.rightMargin = margin + arrowOffsetY;
        parentLayout.addView(arrowIcon, arrowIconParam);
        parentLayout.addView(tipsIcon, tipsIconParam);
        // Fixed 267dp by 157dp popup, dismissed by an outside touch or by tapping the arrow image.
        final PopupWindow popupWindow = new PopupWindow(parentLayout, AndroidPlatformUtil.dpToPx(267), AndroidPlatformUtil.dpToPx(157));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView, 0, anchorY);
        arrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

}
