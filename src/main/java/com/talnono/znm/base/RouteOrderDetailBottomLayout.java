/*
 * Builds the lower half of an order-detail screen as a vertical stack of section views, rebuilt
 * from scratch on each initData call. initData stores the order, makes sure a demand object
 * exists, then picks the section builders to run from the numeric order status; the call order
 * sets the on-screen order of the blocks. Most builders create an anonymous BaseHomeCommonAdapter
 * over the shared demand layout, and their convert reveals one block of it and appends the
 * holder's view to this layout. Three fields hold shared state: orderInfoBean (read by every
 * builder), requirementInfoBean (kept across rebuilds and handed to requirement screens) and
 * groupInfo (cleared per rebuild and filled later by an async request).
 */
package com.talnono.znm.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.app.R;
import com.talnono.znm.activity.AddZnmBookActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.EditRequirementActivity;
import com.talnono.znm.activity.ReceivablesListActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.activity.ZnmBookActivity;
import com.talnono.znm.baseclass.BaseHomeCommonAdapter;
import com.talnono.znm.baseclass.BaseHomeViewholder;
import com.talnono.znm.bean.ChatGroupInfoBean;
import com.talnono.znm.bean.Constants;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.bean.OrderDetailBean;
import com.talnono.znm.bean.PackageBean;
import com.talnono.znm.bean.RequirementDataAdapter;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.bean.ZnmBookBean;
import com.talnono.znm.presenter.CommitOrderPresenter;
import com.talnono.znm.presenter.ZnmBookPresenter;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CardChooseCompanionLayout;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.RoundProgressBar;
import com.talnono.znm.widget.CallDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

public class RouteOrderDetailBottomLayout extends LinearLayout {

    /**
     * Context from the constructor, used to inflate layouts, read the cache and start screens.
     */
    private Context mContext;
    /**
     * Order currently shown; replaced on every initData call and compared by identity when the
     * chat-group response arrives.
     */
    OrderDetailBean.OrderDetailDataBean orderInfoBean;
    /**
     * Created once and reused across rebuilds; isConstructed records whether the demand data was
     * built locally from order fields rather than supplied by the order, which decides which
     * requirement screen opens.
     */
    private RequirementInfoBean.RequirementDetailInfoBean requirementInfoBean;
    /**
     * Chat group of the current order; stays null until requestChatGroupInfo succeeds for this
     * same order.
     */
    ChatGroupInfoBean.ChatGroupItemInfoBean groupInfo;

    /**
     * Delegates with null attributes, so no XML attributes are applied.
     */
    public RouteOrderDetailBottomLayout(Context context) {
        this(context,null);
    }
    public RouteOrderDetailBottomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void initData(OrderDetailBean.OrderDetailDataBean dataBean ) {
        // Clearing first makes repeated calls replace the sections rather than stack a second copy
        // under the first.
        removeAllViews();
        this.orderInfoBean = dataBean;
        // Dropped so a group fetched for an earlier order can't be opened from this one;
        // setDesignerInfo sees null and requests it again.
        groupInfo = null;
        // A null order leaves the view empty, because all views were already removed above.
        if (orderInfoBean == null){
            return;
        }
        // Allocated only on the first call and then mutated in place, so screens that received it
        // earlier see later changes.
        if (requirementInfoBean == null){
            requirementInfoBean = new RequirementInfoBean.RequirementDetailInfoBean();
        }
        RequirementInfoBean.DemandBean demand = orderInfoBean.order_note_obj;
        //判断order_note_obj是否为空
        if (demand == null){
            // With no note object the demand is treated as locally constructed, and an empty
            // DemandBean is installed so setDemandInfo always gets a non-null bean whose base it
            // can fill from order fields.
            requirementInfoBean.isConstructed = true;
            orderInfoBean.order_note_obj = new RequirementInfoBean.DemandBean();
        }else{
            requirementInfoBean.isConstructed = false;
            // The note object is shared by reference, so edits made by setDemandInfo are visible
            // through both beans.
            requirementInfoBean.demand = orderInfoBean.order_note_obj;
        }
        final int order_status = ConvertUtils.stringToInt(orderInfoBean.order_status);
        final int child_status = ConvertUtils.stringToInt(orderInfoBean.child_status);
        // Only statuses 0, 1, 2, 3 and 6 add sections; any other value leaves the view empty.
        // Status 0 gets package, demand and goods blocks only, and status 1 adds the designer and
        // companion blocks.
        switch (order_status){
            case 0:
                setPackageInfo();
                setDemandInfo();
                setGoodsRequirementInfo();

                break;
            case 1:
                setDesignerInfo();
                setPackageInfo();
                setDemandInfo();
                setGoodsRequirementInfo();
                setBookingCommendCompanion();
                break;
            case 2:
            case 3:
                // Statuses 2 and 3 default to the blurred route cover with a progress ring. Only
                // status 2 with child status 3, order type other than "8" and a route present
                // switches to the sharp image; for example status 2, child 3, type "1" with a
                // route shows the plain cover.
                orderInfoBean.isVagueRouteBg = true;
                if (order_status == 2 && child_status  == 3 && !"8".equalsIgnoreCase(orderInfoBean.order_type)
                        && orderInfoBean.route_list != null){
                    orderInfoBean.isVagueRouteBg = false;
                }
                // The group-pickup block appears only for type "8" orders in status 2, not status
                // 3, and is added first so it sits on top.
                if (order_status != 3 && orderInfoBean.order_type.equalsIgnoreCase("8")){
                    setSmallPackInfo();
                }


                // The calls run in top-to-bottom screen order; reordering them reorders the
                // blocks.
                setDesignerInfo();
                setPackageInfo();
                setRouteInfo(order_status,child_status);
                setDemandInfo();
                setGoodsRequirementInfo();
                setZnmBookInfo();
                setBookingCommendCompanion();

                break;
            case 6:
                // Status 6 always shows the sharp route cover, and its type "8" pickup block is
                // added without a status check.
                orderInfoBean.isVagueRouteBg = false;
                if (orderInfoBean.order_type.equalsIgnoreCase("8")){
                    setSmallPackInfo();
                }
                setDesignerInfo();
                setPackageInfo();
                setRouteInfo(order_status,child_status);
                setDemandInfo();
                setGoodsRequirementInfo();
                setZnmBookInfo();
                setBookingCommendCompanion();
                break;
        }
    }

    //拼团的周边领取
    private void setSmallPackInfo() {
        // Nothing is shown without pay info, or when paid plus unpaid counts are zero; for example
        // paid "2" and unpaid "0" gives 2, so the block appears.
        OrderDetailBean.OrderDetailDataBean.PackagetourPayinfoBean payInfo = orderInfoBean.packagetour_payinfo;
        if (payInfo == null){
            return;
        }
        int paidNum = ConvertUtils.stringToInt(payInfo.paid_num);
        int unPaidNum = ConvertUtils.stringToInt(orderInfoBean.packagetour_payinfo.unpaid_num);
        if (paidNum + unPaidNum == 0){
            return;
        }
        new BaseHomeCommonAdapter<OrderDetailBean.OrderDetailDataBean>(mContext,orderInfoBean,R.layout.fragment_route_order_detail_demand) {
            @Override
            public void convert(BaseHomeViewholder holder, OrderDetailBean.OrderDetailDataBean bean) {
                // The whole block links to the receivables list, but only when the order has an
                // id.
                holder.setVisible(R.id.receivables_root_layout, true);
                holder.setOnClickListener(R.id.receivables_root_layout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(bean.order_id)) {
                            ReceivablesListActivity.Companion.enter(context, bean.order_id);
                        }
                    }
                });
                final OrderDetailBean.OrderDetailDataBean.PackagetourGoodsBean packagetourGoods = bean.packagetour_goods;
                // With goods present the title, formatted price and payment label are shown;
                // without them the empty placeholder replaces the content row.
                if (packagetourGoods != null) {
                    holder.setVisible(R.id.receivables_content_layout, true);
                    holder.setVisible(R.id.receivables_empty, false);
                    OrderDetailBean.OrderDetailDataBean.PackagetourGoodsBean goodsBean = packagetourGoods;
                        holder.setText(R.id.receivables_content, goodsBean.goods_title);
                    holder.setText(R.id.receivables_money, FormatterUtils.formatPrice(goodsBean.goods_price));

                    // Only status "1" counts as paid (b2 colour); every other value, null
                    // included, shows the pending label in z1 colour.
                    if ("1".equalsIgnoreCase(goodsBean.status)){
                        holder.setTextAndColor(R.id.receivables_order_status,"已付款",getResources().getColor(R.color.b2));
                    }else{
                        holder.setTextAndColor(R.id.receivables_order_status,"待付款",getResources().getColor(R.color.z1));
                    }
                } else {
                    holder.setVisible(R.id.receivables_content_layout, false);
                    holder.setVisible(R.id.receivables_empty, true);
                }
                addView(holder.getmConvertView());
            }
        };

    }

    /**
     * 添加 虚幻行程背景和进度
     *
     * @param routeBean 行程信息
     * @param routeIcon 行程背景
     * @param pbRouteCompletion 环形进度条
     * @param tvRouteName 行程名称
     * @param tvRouteTime 行程时间
     */
    public void setRouteProgressBg(OrderDetailBean.OrderDetailDataBean.RouteBean routeBean, NetworkImageView routeIcon, RoundProgressBar pbRouteCompletion,
                                   TextView tvRouteName, TextView tvRouteTime) {
        // Public so other code can reuse it. With a route it shows title and date range; in
        // blurred mode the ring shows completion below 100 and hides at 100 or more, e.g.
        // completion "40" gives a ring at 40 over a blurred cover with strength 50. In sharp mode
        // the ring is hidden and the cover loads normally.
        int outRouteCompletion = 0;
        if (routeBean != null) {
            tvRouteName.setText(routeBean.route_title);
            tvRouteTime.setText(DateTimeUtils.getBetweenDate(routeBean.start_date,routeBean.end_date,"yyyy.MM.dd"));
            LogUtil.i(LogUtil.out,"详情=="+orderInfoBean.isVagueRouteBg);
            // The flag is read from the order, so initData must set isVagueRouteBg before this
            // runs for the current status.
            if(orderInfoBean.isVagueRouteBg){
                outRouteCompletion = ConvertUtils.stringToInt(routeBean.route_completion);
                if (outRouteCompletion < 100) {
                    pbRouteCompletion.setProgress(outRouteCompletion);
                    pbRouteCompletion.setVisibility(VISIBLE);
                } else {
                    pbRouteCompletion.setVisibility(GONE);
                }
                routeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                routeIcon.setBlur(routeBean.route_icon, 50, R.drawable.default_placeholder_image);
            }else{
                pbRouteCompletion.setVisibility(GONE);
                routeIcon.displayImage(routeBean.route_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
            }
        }else{//没有行程时，提供封面
            // With no route yet, the ring shows 0 over an empty cover, and the name and dates come
            // from the order's target cities and its own date range.
            pbRouteCompletion.setVisibility(VISIBLE);
            pbRouteCompletion.setProgress(0);
            routeIcon.displayImage("");
            // Cleared first because the loop below only appends to the text.
            tvRouteName.setText("");
            if(!ListUtils.isEmpty(orderInfoBean.target_citys)){
                List<String> list = orderInfoBean.target_citys;
                for (String s : list) {
                    // Commas inside an entry become "、" but entries are joined with no separator:
                    // ["Tokyo,Osaka"] shows "Tokyo、Osaka", while ["A","B"] shows "AB".
                    tvRouteName.append(s.replace(",", "、"));
                }
            }
            tvRouteTime.setText(DateTimeUtils.getBetweenDate(orderInfoBean.start_date,orderInfoBean.end_date,"yyyy.MM.dd"));
        }
    }

    //行程信息
    private void setRouteInfo(final int orderStatus, final int childStatus) {
        // Adds the route cover block and decides where a tap leads, using the statuses captured
        // from initData.
        new BaseHomeCommonAdapter<OrderDetailBean.OrderDetailDataBean>(mContext, orderInfoBean, R.layout.fragment_route_order_detail_demand) {
            @Override
            public void convert(BaseHomeViewholder holder, final OrderDetailBean.OrderDetailDataBean bean) {
                holder.setVisible(R.id.custom_root_route_layout, true);
                setRouteProgressBg(bean.route_list, (NetworkImageView) holder.getView(R.id.custom_route_icon),
                        (RoundProgressBar) holder.getView(R.id.round_progressBar),
                        (TextView) holder.getView(R.id.tv_cities), (TextView) holder.getView(R.id.tv_times));
                // The destination count comes from the target city list size, so two cities show
                // "共2个目的地".
                holder.setText(R.id.tv_total_destination, "共" + bean.target_citys.size() + "个目的地");
                holder.setOnClickListener(R.id.custom_root_route_layout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing below status 2. In status 2, child status 0 or 1 shows
                        // the requirement-talk toast and child status 2 shows the designing toast;
                        // only later stages reach the route.
                        if (orderStatus >= 2) {
                            if (orderStatus == 2) {
                                if (childStatus <= 1) {
                                    ToastUtil.show(context, "需求沟通中，请耐心等待");
                                    return;
                                }
                                if (childStatus == 2) {
                                    ToastUtil.show(context, "行程设计中，请稍后");
                                    return;
                                }
                            }
                            // Opening the route needs both an order id and a route hash. Type "8"
                            // orders open the group route view; otherwise fellow_traveler "1"
                            // selects mode 2, anything else mode 1. Example: status 3, type "1",
                            // fellow "0" opens mode 1.
                            if (bean.route_list != null) {
                                if (!TextUtils.isEmpty(bean.order_id) && !TextUtils.isEmpty(bean.route_list.route_hash)) {
                                    if (orderInfoBean.order_type.equalsIgnoreCase("8")) {
                                        RouteDetailActivity.enter(context, bean.route_list.route_hash, bean.order_id, false);
                                    } else if ("1".equalsIgnoreCase(orderInfoBean.fellow_traveler)) {
                                        RouteDetailActivity.enter(context, 2, bean.route_list.route_hash, bean.order_id);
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
                addView(holder.getmConvertView());
            }
        };
    }

    /**
     * 设计需求
     */
    private void setDemandInfo() {
        // Uses order_note_obj, which initData guarantees is non-null, as the bean for the demand
        // block.
        new BaseHomeCommonAdapter<RequirementInfoBean.DemandBean>(mContext, orderInfoBean.order_note_obj, R.layout.fragment_route_order_detail_demand){

            @Override
            public void convert(BaseHomeViewholder holder, RequirementInfoBean.DemandBean demandBean) {
                holder.setVisible(R.id.custom_demand_root_layout,true);

                final HomeOrderAllBean.ExtendTagObjBean extendTag = orderInfoBean.extend_tag_obj;
                // The linked-route row only appears when the extended tag has a referenced route
                // with a non-empty title.
                if (extendTag != null && extendTag.ref_route != null && !TextUtils.isEmpty(extendTag.ref_route.route_title)){
                    holder.setVisible(R.id.demand_contact_trip_layout,true);
                    holder.setText(R.id.demand_contact_trip_content,extendTag.ref_route.route_title);
                }else{
                    holder.setVisible(R.id.demand_contact_trip_layout,false);
                }
                if (demandBean.base == null){

                    // A missing base is built from order fields, marking the demand as
                    // constructed; this overrides the flag set in initData. A title such as
                    // "Paris,Rome" becomes two target cities, a title without commas becomes one.
                    requirementInfoBean.isConstructed = true;
                    RequirementInfoBean.BaseBean base = new RequirementInfoBean.BaseBean();
                    base.order_contact = orderInfoBean.order_contact;
                    base.order_phone = orderInfoBean.order_phone;
                    base.target_city = new ArrayList<>();
                    if (orderInfoBean.order_title.contains(",")) {
                        base.target_city = Arrays.asList(orderInfoBean.order_title.split(","));
                    } else {
                        base.target_city.add(orderInfoBean.order_title);
                    }
                    base.start_date = DateTimeUtils.formatDate(orderInfoBean.start_date, "yyyy.MM.dd");
                    base.end_date = DateTimeUtils.formatDate(orderInfoBean.end_date, "yyyy.MM.dd");
                    demandBean.base = base;
                }else {
                    // A base supplied by the order marks the demand as not constructed, so a tap
                    // opens the normal requirement screen.
                    requirementInfoBean.isConstructed = false;


                }
                // A start date beginning with "19" is blanked, which sends the row below to the
                // day-count fallback instead of a date range.
                if (!TextUtils.isEmpty(demandBean.base.start_date) && demandBean.base.start_date.startsWith("19")){
                    demandBean.base.start_date = "";
                }
                holder.setText(R.id.demand_contact_people_content, demandBean.base.order_contact);
                holder.setText(R.id.demand_contact_tel_content, demandBean.base.order_phone);

                // If either date is empty the row shows the day count through the order_travel_day
                // string when it is above 0, else nothing; with both dates it shows "start - end".
                if (TextUtils.isEmpty(demandBean.base.start_date) || TextUtils.isEmpty(demandBean.base.end_date)) {
                    final int day_num = ConvertUtils.stringToInt(orderInfoBean.day_num);
                    if (day_num > 0) {
                        holder.setText(R.id.demand_start_time_content, context.getString(R.string.order_travel_day, orderInfoBean.day_num));
                    }else{
                        holder.setText(R.id.demand_start_time_content, "");
                    }
                } else {
                    holder.setText(R.id.demand_start_time_content, demandBean.base.start_date + " - " + demandBean.base.end_date);
                }
                // The list's toString gives "[Paris, Rome]", and stripping brackets and replacing
                // commas yields "Paris、 Rome", keeping the space after each separator.
                holder.setText(R.id.demand_destination_content, demandBean.base.target_city.toString().replace("[", "").replace("]", "").replace(",", "、"));

                // Missing start cities or people count show "- -" in the muted b4 colour; real
                // values use b1.
                if (!ListUtils.isEmpty(demandBean.base.start_city)){
                    holder.setText(R.id.demand_start_city_content,demandBean.base.start_city.toString().replace("[", "").replace("]", "").replace(",", "、"));
                    holder.setTextColor(R.id.demand_start_city_content,context.getResources().getColor(R.color.b1));
                }else{
                    holder.setText(R.id.demand_start_city_content,"- -");
                    holder.setTextColor(R.id.demand_start_city_content,context.getResources().getColor(R.color.b4));
                }
                if(!TextUtils.isEmpty(demandBean.base.people_num)){
                    holder.setText(R.id.demand_travel_content,demandBean.base.people_num + "位");
                    holder.setTextColor(R.id.demand_travel_content,context.getResources().getColor(R.color.b1));
                }else{
                    holder.setText(R.id.demand_travel_content,"- -");
                    holder.setTextColor(R.id.demand_travel_content,context.getResources().getColor(R.color.b4));
                }
                String budgetInfo = null;
                // Group orders (type "8") look up the raw budget string in groupBudgetMap, while
                // other orders parse it as a code for getPerBudgetInfo; a missing entry or unknown
                // code gives empty text and so "- -".
                if ("8".equalsIgnoreCase(orderInfoBean.order_type)) {
                    budgetInfo = RequirementDataAdapter.groupBudgetMap.get(demandBean.base.per_budget);
                }else {
                    int budget = ConvertUtils.stringToInt(demandBean.base.per_budget);
                    budgetInfo = getPerBudgetInfo(budget);
                }

                if (!TextUtils.isEmpty(budgetInfo)){
                    holder.setText(R.id.demand_customer_budget_content,budgetInfo);
                    holder.setTextColor(R.id.demand_customer_budget_content,context.getResources().getColor(R.color.b1));
                }else{
                    holder.setText(R.id.demand_customer_budget_content,"- -");
                    holder.setTextColor(R.id.demand_customer_budget_content,context.getResources().getColor(R.color.b4));
                }

                // Stores the displayed bean, synthesized base included, so the requirement screens
                // receive exactly what is shown.
                requirementInfoBean.demand = demandBean;
                holder.getmConvertView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(orderInfoBean.order_id)) {
                            // Constructed demands open the edit screen with adapter-built form
                            // data. Otherwise pricing_id is copied in and the requirement screen
                            // opens, with the order type when present. Nothing happens without an
                            // order id.
                            if (requirementInfoBean.isConstructed) {
                                EditRequirementActivity.enter(context,orderInfoBean.order_id,requirementInfoBean,RequirementDataAdapter.initData(requirementInfoBean));

                            }else{
                                requirementInfoBean.pricing_id = orderInfoBean.pricing_id;
                                if (!TextUtils.isEmpty(orderInfoBean.order_type)){
                                    RequirementActivity.enter(context,orderInfoBean.order_id,orderInfoBean.order_type,requirementInfoBean);
                                }else {
                                    RequirementActivity.enter(context,orderInfoBean.order_id,requirementInfoBean);
                                }
                            }
                        }
                    }
                });
                addView(holder.getmConvertView());
            }
        };
    }

    //设置商品需求信息
    private void setGoodsRequirementInfo(){
        // Skipped when the order has no booking requirements; otherwise each one becomes a 36dp
        // key/value row.
        if (ListUtils.isEmpty(orderInfoBean.booking_required)){
            return;
        }
        LinearLayout containerLayout = (LinearLayout) View.inflate(getContext(), R.layout.view_goods_requirement_info_layout, null);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(36));
        itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        for (OrderDetailBean.OrderDetailDataBean.BookingBean requirementBean : orderInfoBean.booking_required) {
            View child = View.inflate(getContext(), R.layout.item_goods_requirement_info_layout, null);
            TextView keyTextView = (TextView)child.findViewById(R.id.goods_requirement_key);
            TextView valueTextView = (TextView)child.findViewById(R.id.goods_requirement_value);
            keyTextView.setText(requirementBean.label);
            valueTextView.setText(requirementBean.optionValue);
            containerLayout.addView(child, itemLayoutParams);
        }
        // 8dp top and side margins match the package card so the blocks line up.
        int marginSize = AndroidPlatformUtil.dpToPx(8);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.topMargin = marginSize;
        containerLayoutParams.leftMargin = marginSize;
        containerLayoutParams.rightMargin = marginSize;
        addView(containerLayout, containerLayoutParams);
        // Tapping anywhere in the list opens the order's reservation table in a web page titled
        // "商品需求".
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(mContext, "商品需求", ServerConfig.getReserveTableUrl(orderInfoBean.order_id));
            }
        });
    }
    //福利套餐
    private void setPackageInfo() {
        // Group orders (type "8") and orders without a pricing id show no package card.
        if(orderInfoBean.order_type.equalsIgnoreCase("8")){
            return;
        }
        if(TextUtils.isEmpty(orderInfoBean.pricing_id)){
            return;
        }
        ACache aCache = ACache.get(mContext.getApplicationContext());
        // Packages come only from the local cache under "packageList"; with nothing cached, or an
        // empty parsed list, the card is skipped.
        String packageList = aCache.getAsString("packageList", new TypeToken<List<String>>() {}.getType());
        List<PackageBean.DataBean> data = null;
        if(!TextUtils.isEmpty(packageList)){
            data = new Gson().fromJson(packageList, new TypeToken<List<PackageBean.DataBean>>() {}.getType());

        }

        if (ListUtils.isEmpty(data)) {
            return;
        }
        PackageBean.DataBean recommendPackage = null;
        // Picks the first cached package whose id equals the order's pricing id; no match means no
        // card.
        for (PackageBean.DataBean packageBean : data) {
            if (orderInfoBean.pricing_id.equals(packageBean.id)) {
                recommendPackage = packageBean;
                break;
            }
        }
        if (recommendPackage == null) {
            return;
        }
        View packageView = View.inflate(mContext, R.layout.view_package_layout, null);
        TextView packagePrice = (TextView) packageView.findViewById(R.id.package_price);
        TextView packageRemark = (TextView) packageView.findViewById(R.id.package_remark);
        TextView packageDetail =  (TextView)packageView.findViewById(R.id.view_package_detail_text);

        StringBuilder  stringBuilder = new StringBuilder();

        // The label is the package type name, falling back to the designer type name when that is
        // empty. Only a non-empty package type adds the underlined "查看详情" link and the tap into
        // the package page.
        stringBuilder.append(Constants.PackageConstants.getPackageType(orderInfoBean.pricing_id));
        if (stringBuilder.length() == 0){
            stringBuilder.append(Constants.PackageConstants.getDesignerType(orderInfoBean.pricing_id));
        }else{
            SpannableStringUtils.setUnderlineSpan(packageDetail,"查看详情",0,4);
            packageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.enter(mContext,ServerConfig.getPackageUrl());
                }
            });
        }
        // Price line is label, space, day price and " /天"; for example label "X" and price "299"
        // give "X 299 /天".
        stringBuilder.append(" ");
        stringBuilder.append(recommendPackage.day_price);
        stringBuilder.append(" /天");
        packagePrice.setText(stringBuilder.toString());
        packageRemark.setText(recommendPackage.remark);
        LinearLayout.LayoutParams packageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginSize = AndroidPlatformUtil.dpToPx(8);
        packageLayoutParams.rightMargin = marginSize;
        packageLayoutParams.leftMargin = marginSize;
        packageLayoutParams.topMargin = marginSize;
        addView(packageView, packageLayoutParams);
    }

    //品牌设计师
    private void setDesignerInfo() {
        // groupInfo is always null right after initData, so each rebuild issues one fresh group
        // request; its answer arrives later and is read only when chat is tapped.
        if (groupInfo ==  null){
            requestChatGroupInfo();
        }
        new BaseHomeCommonAdapter<OrderDetailBean.OrderDetailDataBean>(mContext,orderInfoBean,R.layout.fragment_route_order_detail_demand){

            @Override
            public void convert(BaseHomeViewholder holder, final OrderDetailBean.OrderDetailDataBean bean) {
                // With no designer the method returns before addView, so the block is simply
                // absent.
                if (null == bean || null == bean.designer) {
                    return;
                }
                LogUtil.i(LogUtil.out,"设置设计师数据---");
                holder.setVisible(R.id.custom_order_designer_root_layout,true);

                holder.setImageResource(R.id.custom_designer_icon, bean.designer.designer_icon, R.drawable.designer_placeholder_image, R.drawable.designer_placeholder_image);
                holder.setText(R.id.custom_designer_name, bean.designer.designer_name);
                // Platform designers get an auth-type icon, title and title colour in regular
                // weight; brand designers get the grey level icon and a bold "品牌设计师" title. Other
                // service types get neither.
                if (Constants.DesignerConstants.isZnmDesigner(bean.designer.service_type)) {
                    final int gradeLevelIndex = ConvertUtils.stringToInt(bean.designer.designer_type) - 1;
                    final String[] gradeLevelList = context.getResources().getStringArray(R.array.designer_level_name);
                    final TypedArray gradeLevelIconList = getResources().obtainTypedArray(R.array.designer_level_icon2);
                    holder.setImageResource(R.id.custom_designer_grade_icon, Constants.DesignerConstants.getDesignerIcon(bean.designer.auth_type));
                    holder.setText(R.id.custom_designer_title, Constants.DesignerConstants.getDesignerType(bean.designer.auth_type));
                    Constants.DesignerConstants.setTypeTextColor((TextView)holder.getView(R.id.custom_designer_title),bean.designer.auth_type);
                    holder.setTextBold(R.id.custom_designer_title,false);
                } else if (Constants.DesignerConstants.isBrandDesigner(bean.designer.service_type)) { // 品牌设计师
                    holder.setImageResource(R.id.custom_designer_grade_icon, "", R.drawable.designer_level_gray_icon, R.drawable.designer_level_gray_icon);
                    holder.setText(R.id.custom_designer_title, "品牌设计师");
                    holder.setTextColor(R.id.custom_designer_title,getResources().getColor(R.color.b6));
                    holder.setTextBold(R.id.custom_designer_title,true);

                }
                holder.setOnClickListener(R.id.custom_designer_layout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The designer area opens the designer profile only when an id is present.
                        if(!TextUtils.isEmpty(bean.designer.designer_id)){
                            DesignerDetailActivity.Companion.enter(context,bean.designer.designer_id);
                        }
                    }
                });
                holder.setOnClickListener(R.id.custom_designer_chat, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat needs network and an initialized IM context. It opens the group
                        // chat only once groupInfo holds a group id; until the request answers, or
                        // if it failed, the user gets a retry toast.
                        if (NetUtil.detect(context)) {

                            if (RongContext.getInstance() != null) {
                                Uri iconUri = Uri.parse("file:///android_asset/default_bg.png");
                                try {
                                    iconUri = Uri.parse(bean.designer.designer_icon);
                                } catch (Exception e) {
                                    iconUri = Uri.parse("file:///android_asset/default_bg.png");
                                }
                                if( groupInfo != null && !TextUtils.isEmpty(groupInfo.groupId)){

                                    RongIM.getInstance().startGroupChat(context,groupInfo.groupId,groupInfo.groupName);
                                }else{
                                    ToastUtil.show(context,"群聊信息获取中，请稍后重试");
                                }
                            }
                        } else {
                            ToastUtil.show(context, "你好像真的到了喵星球\n请尽快连接地球网络");
                        }


                    }
                });

                // The call button and its divider appear only when the designer has a phone number
                // and orderInServicing accepts the order status; otherwise both are hidden.
                if (!TextUtils.isEmpty(bean.designer.designer_phone)
                        && CommitOrderPresenter.Companion.orderInServicing(ConvertUtils.stringToInt(bean.order_status))){
                    holder.setVisible(R.id.custom_designer_phone,true);
                    holder.setVisible(R.id.chat_phone_line,true);
                    holder.setOnClickListener(R.id.custom_designer_phone, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a confirmation dialog with the number, so no call starts
                            // without the user's choice.
                            CallDialog callDialog = new CallDialog(context);
                            callDialog.setInfo("是否联系设计师", bean.designer.designer_phone);
                            callDialog.show();

                        }
                    });
                }else{
                    holder.setVisible(R.id.custom_designer_phone,false);
                    holder.setVisible(R.id.chat_phone_line,false);
                }
                addView(holder.getmConvertView());
            }
        };
    }

    //最多取前三个城市拼成行程标题
    private String getCititiesTitle(String cities, String dayNum) {
        List<String> list = Arrays.asList(cities.split(","));
        StringBuilder builder = new StringBuilder();
        int count = Math.min(3, list.size());
        for (int i = 0; i < count; i++) {
            builder.append(list.get(i));
            if (i != count - 1) {
                builder.append("、");
            }
        }
        return builder.toString() + dayNum + "天行程";
    }

    /**
     * Maps budget codes 1 to 6 to per-person ranges; any other code, 0 from a missing value
     * included, returns an empty string, which callers render as "- -".
     */
    public String getPerBudgetInfo(int budget) {
       String budgetInfo = "";
        switch (budget) {
            case 1:
                budgetInfo = "5000元以内/人";
                break;
            case 2:
                budgetInfo = "5000-10000元/人";
                break;
            case 3:
                budgetInfo = "10000-15000元/人";
                break;
            case 4:
                budgetInfo = "15000-25000元/人";
                break;
            case 5:
                budgetInfo = "25000-35000元/人";
                break;
            case 6:
                budgetInfo = "35000元以上/人";
                break;
        }
        return budgetInfo;
    }

    //设置预定同行

    public void setBookingCommendCompanion(){


        new BaseHomeCommonAdapter<OrderDetailBean.OrderDetailDataBean>(mContext, orderInfoBean, R.layout.fragment_route_order_detail_demand){

            @Override
            public void convert(BaseHomeViewholder holder, OrderDetailBean.OrderDetailDataBean bean) {
                holder.setVisible(R.id.order_detail_companion_root_layout,true);

                // A zero booking total shows the "no reservation" text. Otherwise the two numbers
                // come from the status counts, waiting payment and completed; for example counts 2
                // and 3 show 2 and 3 whatever the total, and missing counts show 0 and 0.
                int route_booking_total = ConvertUtils.stringToInt(orderInfoBean.booking_order_total);
                int recommend_total = 0;
                holder.setVisible(R.id.route_detail_booking_root_layout, true);
                if (route_booking_total == 0) {
                    holder.setVisible(R.id.reserve_detail_layout, false);
                    holder.setVisible(R.id.no_reserve_text, true);
                } else {
                   if (orderInfoBean.booking_status_counts != null) {
                        recommend_total = ConvertUtils.stringToInt(orderInfoBean.booking_status_counts.wait_payment_count);
                        route_booking_total = ConvertUtils.stringToInt(orderInfoBean.booking_status_counts.complete_count);
                    } else {
                        recommend_total = 0;
                        route_booking_total = 0;
                    }
                    holder.setVisible(R.id.reserve_detail_layout, true);
                    holder.setVisible(R.id.no_reserve_text, false);
                    // 预定、推荐 右边数量
                     holder.setText(R.id.route_detail_recommend_number, Integer.toString(recommend_total));
                     holder.setText(R.id.route_detail_booking_number, Integer.toString(route_booking_total));

                     // Both rows open the reservation list for this order, tab 1 for awaiting
                     // payment and tab 3 for reserved, with a flag for group orders.
                     holder.setOnClickListener(R.id.wait_pay_layout, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReserveOrderActivity.Companion companion  = ReserveOrderActivity.Companion;
                            companion.enter(context,bean.order_id,1,"8".equals(bean.order_type));
                        }
                    });
                     holder.setOnClickListener(R.id.reserved_layout, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReserveOrderActivity.Companion companion  = ReserveOrderActivity.Companion;
                            companion.enter(context,bean.order_id,3,"8".equals(bean.order_type));
                        }
                    });
                }
                final CardChooseCompanionLayout view = (CardChooseCompanionLayout) holder.getView(R.id.order_detail_choose_companion_layout);

                // Without a route the companion card gets empty name and icon, then loads
                // companions for this order itself.
                view.setRouteName(bean.route_list != null ? bean.route_list.route_title : "");
                view.setRouteIcon(bean.route_list != null ? bean.route_list.route_icon : "");
                view.requestCompanionData(bean.order_id);
                holder.setOnClickListener(R.id.order_detail_companion_root_layout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole block opens companion selection, passing whether
                        // fellow_traveler is "1".
                        view.jumpChooseCompanionActivity(false,"1".equalsIgnoreCase(bean.fellow_traveler),bean.order_id);
                    }
                });
                addView(holder.getmConvertView());
            }
        };
    }

    private void setZnmBookInfo(){
        new BaseHomeCommonAdapter<OrderDetailBean.OrderDetailDataBean>(mContext,orderInfoBean,R.layout.fragment_route_order_detail_demand) {
            @Override
            public void convert(BaseHomeViewholder holder, OrderDetailBean.OrderDetailDataBean bean) {
                holder.setVisible(R.id.znm_book_layout,true);
                // With no guidebooks the block shows an outlined add button that opens guidebook
                // creation for this order.
                if (ListUtils.isEmpty(orderInfoBean.bookListData)){
                    holder.setVisible(R.id.znm_book_container_layout, false);
                    holder.setVisible(R.id.no_book_layout, true);
                    ViewBgUtils.setShapeBg(holder.getView(R.id.add_book_layout), 0, 0, ContextCompat.getColor(context, R.color.z1), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(22));
                    holder.setOnClickListener(R.id.add_book_layout, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddZnmBookActivity.enter(context, orderInfoBean.order_id);
                        }
                    });
                }else {
                    holder.setVisible(R.id.znm_book_container_layout,true);
                    holder.setVisible(R.id.no_book_layout, false);
                    LinearLayout containerLayout = (LinearLayout) holder.getView(R.id.znm_book_container_layout);
                    ZnmBookPresenter bookPresenter = new ZnmBookPresenter(context);
                    // Every guidebook entry is added, and each tap opens the same list screen for
                    // the order rather than a single book.
                    for (ZnmBookBean.DataBean dataBean : orderInfoBean.bookListData) {
                        View book = View.inflate(context, R.layout.item_znm_book_layout,null);

                        bookPresenter.setZnmBookInfo(book,dataBean,true);

                        book.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZnmBookActivity.enter(context,orderInfoBean.order_id,true);
                            }
                        });
                        containerLayout.addView(book);
                    }
                    // With three or more entries a "查看更多" row with a right arrow is appended; it
                    // opens the same list and does not hide any entries.
                    if (orderInfoBean.bookListData.size() > 2){
                        LinearLayout bookShowMore = new LinearLayout(context);
                        bookShowMore.setMinimumHeight(AndroidPlatformUtil.dpToPx(50));
                        bookShowMore.setOrientation(LinearLayout.HORIZONTAL);
                        bookShowMore.setGravity(Gravity.CENTER);
                        TextView showMoreBtn = new TextView(context);
                        showMoreBtn.setText("查看更多");
                        showMoreBtn.setTextSize(14f);
                        showMoreBtn.setTextColor(ContextCompat.getColor(context,R.color.b2));
                        final Drawable showMoreImage = ContextCompat.getDrawable(context, R.drawable.right_arrow_icon_b2_10);
                        // Bounds must be set before setCompoundDrawables, or the arrow would have
                        // zero size and not draw.
                        showMoreImage.setBounds(0, 0, showMoreImage.getIntrinsicWidth(), showMoreImage.getIntrinsicHeight());
                        showMoreBtn.setCompoundDrawables(null, null, showMoreImage, null);
                        showMoreBtn.setCompoundDrawablePadding(AndroidPlatformUtil.dpToPx(6));

                        bookShowMore.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZnmBookActivity.enter(context,orderInfoBean.order_id,true);
                            }
                        });
                        bookShowMore.addView(showMoreBtn);
                        containerLayout.addView(bookShowMore);
                    }

                }
                // The help button opens the guidebook introduction page in a web view.
                holder.setOnClickListener(R.id.znm_book_help_btn, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.enter(context, "指南书介绍","https://shop.guidebook.example/lushu-intro");
                    }
                });
                addView(holder.getmConvertView());
            }
        };
    }

    //获取群组信息
    private void requestChatGroupInfo() {

        // Queries the chat group by order id; the order object is captured so a late answer can be
        // matched to the request.
        final String urlSuffix = String.format("im/getImGroupByOrderId?id=%s", orderInfoBean.order_id);
        final OrderDetailBean.OrderDetailDataBean requestOrder = orderInfoBean;
        ZnmHttpQuery<ChatGroupInfoBean> query = new ZnmHttpQuery<>(mContext, ChatGroupInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<ChatGroupInfoBean>() {

            @Override
            public void onFinish(ChatGroupInfoBean bean) {
                if (bean.code == 1) {
                    ChatGroupInfoBean.ChatGroupItemInfoBean groupInfoBean = bean.data;
                    // Stored only on success code 1 with data, and only while the same order
                    // object is still shown; after initData swaps the order, a stale answer is
                    // dropped.
                    if (groupInfoBean != null && requestOrder == orderInfoBean) {
                        groupInfo = groupInfoBean;
                    }
                }
            }

            @Override
            public void onError(int what, String error) {
            }
        });

        query.doGetQuery(ServerConfig.urlWithSuffix(urlSuffix));
    }
}
