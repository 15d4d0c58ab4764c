/*
 * Shows one designer route order in detail and lets the designer act on it. loadData registers for
 * EventBus events, reads the order id from the host activity's intent and fetches the order
 * detail. Once the base class reports STATE_CONTENT, onDataReady redraws every section from
 * orderDetail: the status header, log, route card, hint banner, progress, price rows, buttons and
 * navigation menu. Later UpdateOrder or RefreshDesignerMyOrder events re-send the same request, so
 * onDataReady runs again. A contact countdown redraws itself every second through hintHandler. It
 * is stopped in onPause and onDestroy and restarted in onResume.
 */
package com.talnono.designer_app.designer_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerRouteOrderDetailActivity;
import com.talnono.designer_app.designer_bean.DesignerOrderDetailBean;
import com.talnono.designer_app.util.DesignerUtils;
import com.talnono.znm.activity.DesignerCommentListActivity;
import com.talnono.znm.activity.MyAllOrdersActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.RoadBookInfoActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.fragment.BaseProgressFragmentTemp;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.rongyun.ConversationRefresher;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonListDialog;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomScrollView;
import com.talnono.znm.view.LogView;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

/**
 * Must be hosted by DesignerRouteOrderDetailActivity, because initViews casts getActivity() to
 * that class to borrow its navigation bar.
 */
public class DesignerRouteOrderDetailFragment extends BaseProgressFragmentTemp {

    private CommonNavigationBar navigationBar;

    private CustomScrollView scrollView;
    private ImageView statusIcon;
    private TextView orderStatusText;
    private LogView logList;

    private SimpleDraweeView routeIcon;
    private LinearLayout routeLayout;
    private TextView routeTitle;
    private TextView routeTime;
    private TextView routeStatusText;

    private TextView contactUserButton;
    private TextView seeEvaluateButton;
    private LinearLayout buttonsLayout;

    //通知消息
    private LinearLayout hintLayout;
    private ImageView hintIcon;
    private TextView hintText;
    private TextView hintTime;
    private ImageView hintArrow;

    //右箭头等
    private ImageView rightArrow;
    private TextView seeRequirementText;
    private LinearLayout routeStatusLayout;

    private LinearLayout linearLayout;
    private LinearLayout progressLayout;
    private ProgressBar progressBar2;
    private TextView progressBarNum;

    private TextView orderNoText;
    private TextView createTimeText;

    private String orderId;

    private ProtocolRequest<DesignerOrderDetailBean> orderDetailRequest;
    /**
     * Holds the most recently fetched detail. Click listeners read this field when clicked rather
     * than capturing it, so they always act on the latest fetch.
     */
    DesignerOrderDetailBean.OrderDetailDataBean orderDetail;

    /**
     * Set to true when the evaluate button or the contact button is shown. It decides whether
     * buttonsLayout is visible and is reset at the start of every onDataReady.
     */
    private boolean hasVisibleButtons = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_route_order_detail;
    }

    @Override
    protected void initViews() {
        // The navigation bar belongs to the host activity, so setupRightMenu changes a view
        // outside this fragment's layout.
        navigationBar = ((DesignerRouteOrderDetailActivity) getActivity()).getNavigationBar();
        scrollView = (CustomScrollView) contentView.findViewById(R.id.designer_route_order_detail_srcoll);
        statusIcon = (ImageView) contentView.findViewById(R.id.iv_order_status);
        orderStatusText = (TextView) contentView.findViewById(R.id.tv_order_status_text);
        logList = (LogView) contentView.findViewById(R.id.log_list);

        routeIcon = (SimpleDraweeView) contentView.findViewById(R.id.sdw_route_icon);
        routeLayout = (LinearLayout) contentView.findViewById(R.id.linear_route);
        routeTitle = (TextView) contentView.findViewById(R.id.tv_route_title);
        routeTime = (TextView) contentView.findViewById(R.id.tv_route_time);
        routeStatusText = (TextView) contentView.findViewById(R.id.tv_route_status_text);
        orderNoText = (TextView) contentView.findViewById(R.id.tv_order_no);
        createTimeText = (TextView) contentView.findViewById(R.id.tv_create_time);

        buttonsLayout = (LinearLayout) contentView.findViewById(R.id.linear_btns);
        contactUserButton = (TextView) contentView.findViewById(R.id.btn_contact_user);
        seeEvaluateButton = (TextView) contentView.findViewById(R.id.btn_see_evaluate);
        rightArrow = (ImageView) contentView.findViewById(R.id.right_arrow);
        seeRequirementText = (TextView) contentView.findViewById(R.id.tv_see_requirement);
        routeStatusLayout = (LinearLayout) contentView.findViewById(R.id.linear_route_status);

        hintLayout = (LinearLayout) contentView.findViewById(R.id.linear_hint);
        hintIcon = (ImageView) contentView.findViewById(R.id.iv_hint);
        hintText = (TextView) contentView.findViewById(R.id.tv_hint_content);
        hintTime = (TextView) contentView.findViewById(R.id.tv_hint_time);
        hintArrow = (ImageView) contentView.findViewById(R.id.iv_hint_arrow);

        linearLayout = (LinearLayout) contentView.findViewById(R.id.linear_price);
        progressLayout = (LinearLayout) contentView.findViewById(R.id.linear_progress);
        progressBar2 = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        progressBarNum = (TextView) contentView.findViewById(R.id.progress_bar_num);
    }

    /**
     * Server time in seconds, taken from the response. It is only used to compute timeOffset.
     */
    long systemTime;
    /**
     * Device seconds minus server seconds at load time. For example, if the device clock reads
     * 5010 and the server reported 5000, the offset is 10, and the countdown later treats device
     * time minus 10 as server time.
     */
    long timeOffset;
    /**
     * Server-side accept time in seconds, used as the starting point of the contact countdown.
     */
    long acceptTime;

    @Override
    protected void loadData() {
        super.loadData();
        EventBus.getDefault().register(this);
        // The host intent must carry "order_id". If it is missing, String.format writes "null"
        // into the request URL.
        orderId = getActivity().getIntent().getStringExtra("order_id");
        orderDetailRequest = new ProtocolRequest<>(getActivity(), DesignerOrderDetailBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            @Override
            public void onFinish(BaseBean result) {
                onSuccess((DesignerOrderDetailBean) result);
            }

            // A null response is reported as STATE_NO_DATA. Any non-null one as STATE_CONTENT,
            // and onDataReady then reads orderDetailRequest.result.
            public void onSuccess(DesignerOrderDetailBean response) {
                if (response == null) {
                    LogUtil.e("_____---------null");
                    sendState(STATE_NO_DATA);
                    return;
                }
                sendState(STATE_CONTENT);
            }

            @Override
            public void onError(int error_code, String error_msg) {
                LogUtil.e(error_code + "_____" + error_msg);
                sendState(STATE_NO_DATA);
            }
        });
        // The same URL, with type fixed at 1, is rebuilt by both refresh event handlers, so any
        // change here must be repeated there.
        String url = String.format("designerapi/orderDetail?order_id=%s&type=%s", orderId, 1);
        orderDetailRequest.request(ServerConfig.urlWithSuffix(url));
        LogUtil.e("===================query======startLoadData");
    }

    Resources resources;
    /**
     * Both status fields keep their last parsed value between fetches. They are also read by click
     * listeners and by onResume, which is why they are fields.
     */
    int orderStatus = 0;
    int childStatus = 0;

    @Override
    protected void onDataReady() {
        // This runs after STATE_CONTENT. It reads result.data, so a response without data stops here.
        orderDetail = orderDetailRequest.result.data;

        // If a timestamp is missing or not numeric, the exception is dropped and the previous
        // values stay, which start at 0.
        try {
            systemTime = Long.parseLong(orderDetail.system_time);
            acceptTime = Long.parseLong(orderDetail.accept_time);
            // Integer division of milliseconds by 1000 keeps both sides in whole seconds.
            timeOffset = System.currentTimeMillis() / 1000 - systemTime;
        } catch (Exception e) {
        }

        logList.fillData(orderDetail.order_log);
        // Reset here because this method runs again after every refetch. The flag must reflect
        // only the current status.
        hasVisibleButtons = false;

        resources = getActivity().getResources();
        // Both arrays are indexed directly by orderStatus, so each must contain an entry for every
        // status the server can send.
        String[] orderStatusItems = resources.getStringArray(R.array.route_order_status_text);
        int[] orderStatusColorItems = resources.getIntArray(R.array.route_order_status_title_color);
        // If parsing fails, the previous status values remain in use.
        try {
            orderStatus = Integer.parseInt(orderDetail.order_status);
            childStatus = Integer.parseInt(orderDetail.child_status);
        } catch (Exception ex) {
        }

        orderStatusText.setText(orderStatusItems[orderStatus]);
        orderStatusText.setTextColor(orderStatusColorItems[orderStatus]);

        // The evaluate button appears only for status 6 with a non-zero child status. It opens the
        // comment list for the order's designer.
        if (orderStatus == 6 && childStatus != 0) {
            seeEvaluateButton.setVisibility(View.VISIBLE);
            hasVisibleButtons = true;
            seeEvaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DesignerCommentListActivity.enter(getActivity(), orderDetail.designer_id, 5);
                }
            });
        } else {
            seeEvaluateButton.setVisibility(View.GONE);
        }
        //标题颜色
        if (orderStatus == 5 || orderStatus == 7) {
            // Statuses 5 and 7 get a grey title and no contact button. Every other status shows
            // the contact button and marks the buttons row as needed.
            contactUserButton.setVisibility(View.GONE);
            routeTitle.setTextColor(Color.parseColor("#999999"));
        } else {
            routeTitle.setTextColor(getResources().getColor(R.color.b1));
            contactUserButton.setVisibility(View.VISIBLE);
            hasVisibleButtons = true;
            contactUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContactDialog(getActivity(), orderDetail.order_id, orderDetail.order_phone, orderDetail.user_id, orderDetail.order_contact);
                }
            });
        }

        // The whole row is collapsed when neither button is visible, so no empty strip remains.
        if (!hasVisibleButtons) {
            buttonsLayout.setVisibility(View.GONE);
        } else {
            buttonsLayout.setVisibility(View.VISIBLE);
        }

        // For status 2 or 3 with child status 2, the banner appears only when delivery_status is
        // "0". It shows the rejection text, and its time slot becomes a "查看原因" link that opens
        // auditing_desc in RoadBookInfoActivity.
        if ((orderStatus == 2 || orderStatus == 3) && childStatus == 2) {
            //路线审核未通过
            if ("0".equals(orderDetail.delivery_status)) {
                hintLayout.setVisibility(View.VISIBLE);
                hintLayout.setBackgroundColor(Color.parseColor("#FFE7E7"));
                hintIcon.setVisibility(View.VISIBLE);
                hintText.setText("路线审核未通过");
                hintText.setTextColor(Color.parseColor("#FF6060"));
                hintArrow.setVisibility(View.VISIBLE);
                hintTime.setText("查看原因");
                hintTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoadBookInfoActivity.enter(getActivity(), "路线未通过的原因", orderDetail.auditing_desc);
                    }
                });
            } else {
                hintLayout.setVisibility(View.GONE);
            }
        } else if (orderStatus == 1 && "0".equals(orderDetail.is_contact)) {
            //待联系
            hintLayout.setVisibility(View.VISIBLE);
            //倒计时
            showContactHint();
        } else {
            hintLayout.setVisibility(View.GONE);
        }

        // Under the same status 2 or 3 and child status 2 condition, a completion bar replaces the
        // date line. Without route_list it reads 0%. Otherwise route_completion is parsed for the
        // bar and shown as text, for example "40" gives progress 40 and the label "40%".
        if ((orderStatus == 2 || orderStatus == 3) && childStatus == 2) {
            if (orderDetail.route_list == null) {
                routeTime.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                progressBar2.setProgress(0);
                progressBarNum.setText("0%");
            } else {
                routeTime.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                progressBar2.setProgress(ConvertUtils.stringToInt(orderDetail.route_list.route_completion));
                progressBarNum.setText(orderDetail.route_list.route_completion + "%");
            }
        } else {
            routeTime.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        // Fills the route card per status. Status values with no case here, such as 4, leave the
        // card's views as a previous fetch set them.
        switch (orderStatus) {
            case 0:
            case 1:
                routeIcon.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.default_placeholder_image_square));
                routeStatusLayout.setVisibility(View.GONE);
                if (orderStatus == 0) {
                    statusIcon.setBackgroundResource(R.drawable.icon_orderdetails_wait);
                } else if (orderStatus == 1) {
                    statusIcon.setBackgroundResource(R.drawable.icon_orderdetails_wait_for_pay);
                }
                // Branches that read goods_list.get(0) need the list to hold at least one item.
                routeTitle.setText(orderDetail.goods_list.get(0).goods_title);
                routeTime.setText(orderDetail.start_date + " - " + orderDetail.end_date);
                break;
            // Child texts for status 2 come from route_status_text_2, indexed by childStatus from
            // 0 to 5, so that array needs at least six entries.
            case 2:
                routeStatusLayout.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.icon_orderdetails_finish);
                switch (childStatus) {
                    case 0:
                    case 1:
                        routeIcon.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.default_placeholder_image_square));
                        routeTitle.setText(orderDetail.goods_list.get(0).goods_title);
                        routeTime.setText(orderDetail.start_date + " - " + orderDetail.end_date);
                        routeStatusText.setText(resources.getStringArray(R.array.route_status_text_2)[childStatus]);
                        break;
                    case 2:
                        if (orderDetail.route_list == null) {
                            routeTitle.setText(orderDetail.goods_list.get(0).goods_title);
                            routeTime.setText(orderDetail.start_date + " - " + orderDetail.end_date);
                            routeStatusText.setText(resources.getStringArray(R.array.route_status_text_2)[childStatus]);
                            routeIcon.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.default_placeholder_image));
                        } else {
                            routeTitle.setText(orderDetail.route_list.route_title);
                            // Route dates from route_list are formatted with getDateToString2,
                            // while the order's own start_date and end_date are shown exactly as
                            // received.
                            routeTime.setText(DateUtilsl.getDateToString2(orderDetail.route_list.start_date) + " - " + DateUtilsl.getDateToString2(orderDetail.route_list.end_date));
                            routeIcon.setImageURI(Uri.parse(orderDetail.route_list.route_icon));
                            routeStatusText.setText(resources.getStringArray(R.array.route_status_text_2)[childStatus]);
                        }
                        break;
                    case 3:
                    case 4:
                        if (orderDetail.route_list != null) {
                            routeTitle.setText(orderDetail.route_list.route_title);
                            routeTime.setText(DateUtilsl.getDateToString2(orderDetail.route_list.start_date) + " - " + DateUtilsl.getDateToString2(orderDetail.route_list.end_date));
                            routeIcon.setImageURI(Uri.parse(orderDetail.route_list.route_icon));
                        }
                        routeStatusText.setText(resources.getStringArray(R.array.route_status_text_2)[childStatus]);
                        break;
                    case 5:
                        // Child status 5 falls back to the goods title and order dates when no
                        // route exists. With a route it uses the route's title and icon but still
                        // shows the order's dates.
                        if (orderDetail.route_list == null) {
                            routeTitle.setText(orderDetail.goods_list.get(0).goods_title);
                            routeTime.setText(orderDetail.start_date + " - " + orderDetail.end_date);
                            routeStatusText.setText(resources.getStringArray(R.array.route_status_text_2)[childStatus]);
                            routeIcon.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.default_placeholder_image));
                        } else {
                            routeIcon.setImageURI(Uri.parse(orderDetail.route_list.route_icon));
                            routeTitle.setText(orderDetail.route_list.route_title);
                            routeTime.setText(orderDetail.start_date + " - " + orderDetail.end_date);
                            routeStatusText.setText(resources.getStringArray(R.array.route_status_text_2)[childStatus]);
                        }
                        break;
                }
                break;
            // Status 3 mirrors status 2 but takes its texts from route_status_text_3, indexed by
            // childStatus from 0 to 4.
            case 3:
                routeStatusLayout.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.icon_orderdetails_wait_for_pay);
                switch (childStatus) {
                    case 0:
                    case 1:
                        routeIcon.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.default_placeholder_image_square));
                        routeTitle.setText(orderDetail.goods_list.get(0).goods_title);
                        routeTime.setText(orderDetail.start_date + " - " + orderDetail.end_date);
                        routeStatusText.setText(resources.getStringArray(R.array.route_status_text_3)[childStatus]);
                        break;
                    case 2:
                        if (orderDetail.route_list == null) {
                            routeTitle.setText(orderDetail.goods_list.get(0).goods_title);
                            routeTime.setText(orderDetail.start_date + " - " + orderDetail.end_date);
                            routeStatusText.setText(resources.getStringArray(R.array.route_status_text_3)[childStatus]);
                            routeIcon.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.default_placeholder_image_square));
                        } else {
                            routeTitle.setText(orderDetail.route_list.route_title);
                            routeTime.setText(DateUtilsl.getDateToString2(orderDetail.route_list.start_date) + " - " + DateUtilsl.getDateToString2(orderDetail.route_list.end_date));
                            routeIcon.setImageURI(Uri.parse(orderDetail.route_list.route_icon));
                            routeStatusText.setText(resources.getStringArray(R.array.route_status_text_3)[childStatus]);
                        }
                        // fall through
                    case 3:
                    case 4:
                        if (orderDetail.route_list != null) {
                            routeTitle.setText(orderDetail.route_list.route_title);
                            routeTime.setText(DateUtilsl.getDateToString2(orderDetail.route_list.start_date) + " - " + DateUtilsl.getDateToString2(orderDetail.route_list.end_date));
                            routeIcon.setImageURI(Uri.parse(orderDetail.route_list.route_icon));
                        }
                        routeStatusText.setText(resources.getStringArray(R.array.route_status_text_3)[childStatus]);
                        break;
                }
                break;
            // Statuses 5 and 7 hide the route-status row. Child status 1 still writes "退款成功" into
            // it, and child status 0 leaves its text untouched.
            case 5:
            case 7:
                routeStatusLayout.setVisibility(View.GONE);
                routeIcon.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.default_placeholder_image_square));
                statusIcon.setBackgroundResource(R.drawable.icon_orderdetails_fail);

                switch (childStatus) {
                    case 0:
                        routeTitle.setText(orderDetail.goods_list.get(0).goods_title);
                        routeTime.setText(orderDetail.start_date + " - " + orderDetail.end_date);
                        break;
                    case 1:
                        routeTitle.setText(orderDetail.goods_list.get(0).goods_title);
                        routeTime.setText(orderDetail.start_date + " - " + orderDetail.end_date);
                        routeStatusText.setText("退款成功");
                        break;
                }
                break;
            // For status 6 with child status 0 to 2, the route data fills the card if present, and
            // the status text is always the fixed "路线已确认".
            case 6:
                routeStatusLayout.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.icon_orderdetails_finish);
                switch (childStatus) {
                    case 0:
                    case 1:
                    case 2:
                        if (orderDetail.route_list != null) {
                            routeTitle.setText(orderDetail.route_list.route_title);
                            routeTime.setText(DateUtilsl.getDateToString2(orderDetail.route_list.start_date) + " - " + DateUtilsl.getDateToString2(orderDetail.route_list.end_date));
                            routeIcon.setImageURI(Uri.parse(orderDetail.route_list.route_icon));
                        }
                        routeStatusText.setText("路线已确认");
                        break;
                }
                break;
        }

        // For status 2 or 3 with child status 0 or 1, the route-status row becomes a link to the
        // requirement page.
        if ((orderStatus == 2 || orderStatus == 3) && (childStatus == 0 || childStatus == 1)) {
            rightArrow.setVisibility(View.VISIBLE);
            seeRequirementText.setVisibility(View.VISIBLE);
            routeStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // childStatus is read at click time. For 0, a requirement bean is assembled
                    // from the order's contact, phone, cities and dates. For 1, null is passed and
                    // the requirement page receives no pre-filled data.
                    if (childStatus == 0) {
                        RequirementInfoBean.RequirementDetailInfoBean bean = new RequirementInfoBean.RequirementDetailInfoBean();
                        bean.demand = new RequirementInfoBean.DemandBean();
                        bean.demand.base = new RequirementInfoBean.BaseBean();
                        bean.demand.base.order_contact = orderDetail.order_contact;
                        bean.demand.base.order_phone = orderDetail.order_phone;
                        bean.demand.base.target_city = orderDetail.target_citys;
                        bean.demand.base.start_date = orderDetail.start_date;
                        bean.demand.base.end_date = orderDetail.end_date;
                        RequirementActivity.enter(getActivity(), orderDetail.order_id, true, bean);
                    } else {
                        RequirementActivity.enter(getActivity(), orderDetail.order_id, true, null);
                    }
                }
            });

        } else {
            rightArrow.setVisibility(View.GONE);
            seeRequirementText.setVisibility(View.GONE);
        }


        // Rows are cleared first, so a refetch replaces the price list instead of appending to it.
        linearLayout.removeAllViews();
        if (!ListUtils.isEmpty(orderDetail.designer_price_list)) {
            for (int i = 0; i < orderDetail.designer_price_list.size(); i++) {
                View view;
                TextView price;
                String priceS;
                // The last entry is drawn as the total row, with its own layout and the currency
                // sign in the tag view. The total is orange unless the status is 5, 6 or 7.
                if (i == orderDetail.designer_price_list.size() - 1) {
                    view = View.inflate(getActivity(), R.layout.view_route_order_detail_price2, null);
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    price = (TextView) view.findViewById(R.id.tv_price);
                    TextView protocol = (TextView) view.findViewById(R.id.tv_tag);
                    protocol.setVisibility(View.VISIBLE);
                    title.setTextColor(getResources().getColor(R.color.b1));
                    if (orderStatus == 5 || orderStatus == 7 || orderStatus == 6) {
                        price.setTextColor(getResources().getColor(R.color.b1));
                        protocol.setTextColor(getResources().getColor(R.color.b1));
                    } else {
                        price.setTextColor(Color.parseColor("#ff8a12"));
                        protocol.setTextColor(Color.parseColor("#ff8a12"));
                    }
                    title.setText(orderDetail.designer_price_list.get(i).title);
                    protocol.setText(FormatterUtils.getSigh());
                    //设计师合计可以为负数
                    if (ConvertUtils.stringToInt(orderDetail.designer_price_list.get(i).price) >= 0)
                        priceS = orderDetail.designer_price_list.get(i).price;
                    else {
                        // A negative total is shown with a spaced minus on the absolute integer
                        // value, for example "-120" becomes "- 120". A non-negative total keeps
                        // the server string unformatted.
                        priceS = "- " + (-ConvertUtils.stringToInt(orderDetail.designer_price_list.get(i).price));
                    }
                } else {
                    view = View.inflate(getActivity(), R.layout.view_route_order_detail_price1, null);
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    price = (TextView) view.findViewById(R.id.tv_price);
                    TextView protocol = (TextView) view.findViewById(R.id.tv_tag);
                    title.setText(orderDetail.designer_price_list.get(i).title);
                    if (!TextUtils.isEmpty(orderDetail.designer_price_list.get(i).tag)) {
                        protocol.setVisibility(View.VISIBLE);
                        protocol.setText(orderDetail.designer_price_list.get(i).tag);
                    } else {
                        protocol.setVisibility(View.GONE);
                    }
                    // Non-total rows go through formatPrice. A negative value is formatted from
                    // its absolute value and prefixed, so "-35" becomes "- " followed by
                    // formatPrice(35).
                    if (ConvertUtils.stringToInt(orderDetail.designer_price_list.get(i).price) >= 0)
                        priceS = FormatterUtils.formatPrice(orderDetail.designer_price_list.get(i).price);
                    else {
                        priceS = "- " + FormatterUtils.formatPrice(-ConvertUtils.stringToInt(orderDetail.designer_price_list.get(i).price));
                    }
                }
                price.setText(priceS);
                linearLayout.addView(view);
            }
        }
        // The route card becomes a link for all statuses except 4, 5 and 7. It opens
        // RouteDetailActivity with the route id, hash and order id, and a flowId one above
        // MyAllOrdersActivity.flowId. Without route_list it only shows a toast.
        if (orderStatus != 4 && orderStatus != 5 && orderStatus != 7) {
            routeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderDetail.route_list != null) {
                        Intent intent = new Intent();
                        intent.putExtra("flowId", MyAllOrdersActivity.flowId + 1);
                        intent.putExtra("route_id", orderDetail.route_list.route_id);
                        intent.putExtra("data_id", orderDetail.route_list.route_hash);
                        intent.putExtra("order_id", orderDetail.order_id);
                        intent.setClass(getActivity(), RouteDetailActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(getActivity(), "路线还未创建");
                    }
                }
            });
        }
        // The order number is shown raw, and create_time is formatted with getDateToString3.
        orderNoText.setText("订单号: " + orderDetail.order_no);
        createTimeText.setText("创建时间: " + DateUtilsl.getDateToString3(orderDetail.create_time));

        // Runs last so the navigation bar matches the status parsed during this pass.
        setupRightMenu(orderStatus);
    }

    CommonChooseDialog chooseDialog;

    /**
     * Only statuses 5 and 7 change the navigation bar: they add a more-menu that offers deletion
     * and tie the bar's bottom divider to the scroll position. Other statuses leave the bar as it
     * was.
     */
    public void setupRightMenu(int orderStatus) {
        if (orderStatus == 5 || orderStatus == 7) {
            navigationBar.showRightIcon();
            navigationBar.setRightIconResource(R.drawable.navi_more);
            navigationBar.setRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu has a single entry, so any item click leads to deleteOrder.
                    chooseDialog = new CommonChooseDialog(getActivity(), new String[]{"删除订单"});
                    chooseDialog.show();
                    chooseDialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            deleteOrder();
                        }
                    });
                }
            });
            // 导航条底线透明度随滚动变化
            navigationBar.setBottomLineAlpha(0);
            // The divider fades in over the first 30dp of scrolling. The alpha (0..255) follows the
            // scroll distance divided by 30dp, so 15dp of scroll gives half, and anything beyond
            // 30dp is fully opaque.
            final float minTriggleScrollHegiht = AndroidPlatformUtil.dpToPx(30);
            scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollDistance) {
                    if (scrollDistance > minTriggleScrollHegiht) {
                        navigationBar.setBottomLineAlpha(255);
                    } else {
                        navigationBar.setBottomLineAlpha((int) ((1 - (minTriggleScrollHegiht - scrollDistance) / minTriggleScrollHegiht) * 255));
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation, then shows a blocking progress dialog while REMOVE_ORDER is called
     * with the order id. An error hides the progress and shows the server message. Success is
     * judged by response code 1.
     */
    private void deleteOrder() {
        CommonDialog dialog = new CommonDialog(getActivity(), null, "确认删除订单?");
        dialog.show();
        dialog.setOkButtonText("删除");
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog.show(getActivity());
                new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener() {

                    @Override
                    public void onFinish(BaseBean result) {
                        onSuccess((BaseProtocolBean) result);
                    }

                    @Override
                    public void onError(int error_code, String error_msg) {
                        ProgressDialog.hideMe();
                        ToastUtil.show(getActivity(), error_msg);
                    }

                    public void onSuccess(BaseProtocolBean response) {
                        ProgressDialog.hideMe();
                        if (response.code == 1) {
                            ToastUtil.show(getActivity(), "删除成功");
                            // The host activity is closed only when it is the detail activity
                            // itself.
                            if (getActivity() instanceof DesignerRouteOrderDetailActivity) {
                                getActivity().finish();
                            }
                            // This fragment is also subscribed to UpdateOrder, so while still
                            // registered it receives this post too and re-sends its own detail
                            // request.
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true, orderId, 1));
                        }
                    }
                }).request(ServerConfig.urlWithSuffix(String.format(ServerConfig.REMOVE_ORDER, orderDetail.order_id)));
            }
        });

    }

    /**
     * Offers phone or online contact. The phone option only runs when a phone number exists. It
     * opens the dialer, not a direct call, and then reports the contact to the server.
     */
    public void showContactDialog(final Context context, final String orderId, final String phone, final String userId, final String contact) {
        final CommonListDialog listDialog = new CommonListDialog(context, new String[]{"电话咨询", "在线咨询"});
        listDialog.show();
        listDialog.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i("out", "点击了===" + position);
                switch (position) {
                    case 0:
                        if (phone != null && !TextUtils.isEmpty(phone)) {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            context.startActivity(dialIntent);
                            contactUser(orderId);
                        }
                        break;
                    case 1:
                        // Chat starts directly for app orders, or once the user has chosen "不再提示"
                        // for this order. The per-order preference defaults to true, which means
                        // the warning is still shown.
                        if ("1".equals(orderDetail.is_app_order) || !PreferencesUtils.getBoolean("key_is_app_order" + orderDetail.order_id, true)) {
                            startChat(contact, userId, phone);
                        } else {
                            CommonDialog dialog = new CommonDialog(getActivity(), null, "该订单来自其他渠道，无法接收App内消息，请电话联系用户");
                            dialog.show();
                            dialog.setOkButtonClickListener("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startChat(contact, userId, phone);
                                }
                            });
                            dialog.setCancelButtonClickListener("不再提示", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stores false under the key for this order id, so later
                                    // online-contact taps for the same order skip the warning
                                    // dialog.
                                    PreferencesUtils.putBoolean("key_is_app_order" + orderDetail.order_id, false);
                                    startChat(contact, userId, phone);
                                }
                            });
                        }
                        break;
                    // Positions other than the two listed entries only dismiss the list dialog.
                    default:
                        listDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Only message 1 does work: it redraws the contact hint, which schedules the next message 1.
     * The message 0 posted by onPause reaches only the superclass handler.
     */
    @SuppressWarnings("HandlerLeak")
    private Handler hintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showContactHint();
            }
        }
    };

    /**
     * Reports to the server that the user was contacted. On response code 1 it posts ContactUser,
     * which hides the countdown banner. Errors are ignored.
     */
    private void contactUser(String orderId) {
        new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener() {

            @Override
            public void onFinish(BaseBean result) {
                onSuccess((BaseProtocolBean) result);
            }

            @Override
            public void onError(int error_code, String error_msg) {

            }

            public void onSuccess(BaseProtocolBean response) {
                if (response.code == 1) {
                    EventBus.getDefault().post(new EventBusModel.ContactUser());
                }
            }
        }).request(ServerConfig.urlWithSuffix(String.format("designerapi/contactUser?order_id=%s", orderId)));
    }

    /**
     * Hides the banner only when its text does not contain "路线". The countdown text lacks it and
     * is hidden, while the rejection banner keeps showing. showContactHint never changes the
     * layout's visibility, so once hidden here it stays hidden until onDataReady shows it again.
     */
    public void onEventMainThread(EventBusModel.ContactUser event) {
        if (hintText != null && !hintText.getText().toString().contains("路线"))
            hintLayout.setVisibility(View.GONE);
    }

    /**
     * Needs a network connection. The chat title is the contact name, or the phone number when the
     * name is empty. A toast is shown when offline.
     */
    private void startChat(String contact, String userId, String phone) {
        if (NetUtil.networkIsConnected(getActivity())) {
            if (RongContext.getInstance() != null) {
                if (TextUtils.isEmpty(contact)) {
                    RongIM.getInstance().startPrivateChat(getActivity(), userId, ConversationRefresher.getTitle(phone));
                } else {
                    RongIM.getInstance().startPrivateChat(getActivity(), userId, ConversationRefresher.getTitle(contact));
                }
            }
            // Uses the fragment's orderId field, not the order id from the dialog call. The
            // contact is reported even when RongContext is null and no chat was opened.
            contactUser(orderId);
        } else {
            ToastUtil.show(getActivity(), "你好像真的到了喵星球\n请尽快连接地球网络");
        }

    }

    /**
     * Re-sends the detail request. A non-null response goes through the same listener and redraws
     * everything in onDataReady.
     */
    public void onEventMainThread(EventBusModel.UpdateOrder event) {
        orderDetailRequest.request(ServerConfig.urlWithSuffix(String.format("designerapi/orderDetail?order_id=%s&type=%s", orderId, 1)));
    }

    /**
     * Handled the same way as UpdateOrder: the whole detail is fetched and redrawn.
     */
    public void onEventMainThread(EventBusModel.RefreshDesignerMyOrder event) {
        orderDetailRequest.request(ServerConfig.urlWithSuffix(String.format("designerapi/orderDetail?order_id=%s&type=%s", orderId, 1)));
    }

    /**
     * This is a self-rescheduling countdown. Each call redraws the "contact within 10 minutes"
     * hint and posts message 1 one second later. hintHandler answers that message by calling this
     * method again, so the text refreshes about once a second while the fragment is resumed.
     */
    private void showContactHint() {
        hintIcon.setVisibility(View.GONE);
        hintText.setText("请于10分钟内联系用户");
        hintLayout.setBackgroundColor(Color.parseColor("#FFEDDA"));
        hintText.setTextColor(Color.parseColor("#FF972D"));
        hintArrow.setVisibility(View.GONE);
        // The elapsed time is measured from acceptTime to the device clock adjusted by timeOffset,
        // so a wrong device clock does not skew the countdown.
        hintTime.setText(DesignerUtils.formatDuration(acceptTime, System.currentTimeMillis() / 1000 - timeOffset));
        hintHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before unregistering, so no countdown redraw runs after the
        // fragment is destroyed.
        hintHandler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing message 1 stops the countdown while the fragment is not visible.
        hintHandler.sendEmptyMessage(0);
        hintHandler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown restarts only for status 1 when the user has not been contacted yet. Any
        // exception from the check or the redraw is dropped.
        try {
            if (hintIcon != null && orderStatus == 1 && "0".equals(orderDetail.is_contact))
                showContactHint();
        } catch (Exception ex) {
        }
    }

}
