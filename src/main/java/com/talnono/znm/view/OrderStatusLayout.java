/*
 * Shows a row of order action buttons and handles taps on them. A caller passes an order to
 * showIcon, which zeroes buttonCount, hides every button, then lets a list-page or detail-page
 * strategy reveal the buttons that fit the order and count them. The same order is stored in
 * orderInfo, and onClick reads it to open the matching screen, show a dialog or send a request. On
 * success, the cancel/change-designer and delete requests post EventBus update events so other
 * order views can refresh.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.CancelOrderReasonActivity;
import com.talnono.znm.activity.CommentActivity;
import com.talnono.znm.activity.CommonOrderOperatorActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DesignerCommonBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.OrderStatusBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.ResultDialog;

import io.rong.eventbus.EventBus;

/**
 * The layout acts as the click listener for all of its own buttons, so taps are dispatched in one
 * place by view id.
 */
public class OrderStatusLayout extends LinearLayout implements View.OnClickListener {
    private TextView viewRequirementText;
    private TextView reserveText;     //预定项菜单
    private TextView confirmRouteText;
    private TextView cancelText;
    private TextView payText;
    private TextView payPriceDifferencesText;
    private TextView commentText;
    private TextView additionalCommentText;
    private TextView deleteOrderText;
    private TextView postRefundText;
    private TextView postAfterServiceText;

    private View rootView;
    /**
     * Number of buttons the last showIcon call made visible; 0 until showIcon runs.
     */
    private int buttonCount;
    /**
     * Order from the last showIcon call; every onClick branch dereferences it, so showIcon must
     * run before any button is tapped.
     */
    private OrderStatusBean orderInfo;

    //订单状态
    public static final int ORDER_STATUS_RESERVING = 0;         //预定中
    /**
     * Compared with orderInfo.orderStatus; status 4 has no branch in either strategy, so such an
     * order shows no buttons and buttonCount stays 0.
     */
    public static final int ORDER_STATUS_WAIT_PAYING = 1;       //待付款
    public static final int ORDER_STATUS_PAY_SUCCESS = 2;       //已付款
    public static final int ORDER_STATUS_WAIT_PAY_PRICE_DIFFERENCES = 3; //待支付差价
    public static final int ORDER_STATUS_TRADE_DELETE = 4;      //交易删除
    public static final int ORDER_STATUS_CANCEL_ORDER = 5;      //取消订单
    public static final int ORDER_STATUS_TRADE_COMPLETED = 6;   //交易完成
    public static final int ORDER_STATUS_TRADE_CLOSE = 7;       //交易关闭

    //订单状态为付款成功时 二级状态
    public static final int GOODS_STATUS_PAY_SUCCESS_REQUIREMENT_CONTRACTING = 0;     //待确认需求
    /**
     * Only checked while orderStatus is PAY_SUCCESS; goods status 5 hides the refund button in the
     * detail view, and 0 or 1 lets a refund request open directly.
     */
    public static final int GOODS_STATUS_PAY_SUCCESS_WAIT_CONFIRM_REQUIREMENT = 1;    //待签订合同
    public static final int GOODS_STATUS_PAY_SUCCESS_ROUTE_DESIGNING = 2;             //配档中
    public static final int GOODS_STATUS_PAY_SUCCESS_ROUTE_DELIVERED = 3;             //旅游包交付
    public static final int GOODS_STATUS_PAY_SUCCESS_ROUTE_MODIFYING = 4;             //修改中
    public static final int GOODS_STATUS_PAY_SUCCESS_REFUND = 5;                      //退款中

    private final int GOODS_STATUS_WAIT_PAY_PRICE_DIFFERENCES_REQUIREMENT_CONTRACTING = 0;    //需求待确认
    private final int GOODS_STATUS_WAIT_PAY_PRICE_DIFFERENCES_WAIT_CONFIRM_REQUIREMENT = 1;   //签订合同待支付差价
    private final int GOODS_STATUS_WAIT_PAY_PRICE_DIFFERENCES_ROUTE_DESIGNING = 2;            //配档修改待支付差价
    private final int GOODS_STATUS_WAIT_PAY_PRICE_DIFFERENCES_ROUTE_DELIVERED = 3;            //旅游包交付待支付差价
    private final int GOODS_STATUS_WAIT_PAY_PRICE_DIFFERENCES_ROUTE_MODIFYING = 4;            //修改待支付差价


    /**
     * Chains to the two-argument constructor so init still runs for views built in code.
     */
    public OrderStatusLayout(Context context) {
        this(context, null);
    }

    /**
     * Runs init, which inflates and wires the buttons.
     */
    public OrderStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout is inflated with a null parent, so the root's own layout_ attributes are dropped
     * and addView applies LinearLayout's default params.
     */
    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.order_status_layout, null);
        viewRequirementText = rootView.findViewById(R.id.view_requirement_text);
        reserveText = rootView.findViewById(R.id.reserve_text);
        confirmRouteText = rootView.findViewById(R.id.confirm_route_text);
        cancelText = rootView.findViewById(R.id.cancel_text);
        payText = rootView.findViewById(R.id.pay_text);
        payPriceDifferencesText = rootView.findViewById(R.id.pay_price_differences_text);
        commentText = rootView.findViewById(R.id.comment_text);
        additionalCommentText = rootView.findViewById(R.id.additional_comment_text);
        deleteOrderText = rootView.findViewById(R.id.delete_order_text);
        postRefundText = rootView.findViewById(R.id.post_refund_text);
        postAfterServiceText = rootView.findViewById(R.id.post_after_services_text);
        addView(rootView);
        // All eleven buttons share this listener; onClick tells them apart by id.
        viewRequirementText.setOnClickListener(this);
        reserveText.setOnClickListener(this);
        confirmRouteText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        payText.setOnClickListener(this);
        payPriceDifferencesText.setOnClickListener(this);
        commentText.setOnClickListener(this);
        additionalCommentText.setOnClickListener(this);
        deleteOrderText.setOnClickListener(this);
        postRefundText.setOnClickListener(this);
        postAfterServiceText.setOnClickListener(this);
    }

    /**
     * Lets a caller see how many buttons the last showIcon call made visible.
     */
    public int getButtonCount(){
        return buttonCount;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_requirement_text:
                // An empty or null orderId opens nothing.
                if (!TextUtils.isEmpty(orderInfo.orderId)) {
                    RequirementActivity.enter(getContext(), orderInfo.orderId, "");
                }
                break;
            case R.id.reserve_text:
                // The refresh event carries the routeId and is posted before the reserve screen is
                // opened with its flag set to true.
                EventBus.getDefault().post(new EventBusModel.RefreshaAllBookPricingData(orderInfo.routeId));   //处理 预定项中标记和价格同步
                ReserveOrderActivity.Companion.enter(getContext(), orderInfo.orderId, true);
                break;
                //确认档期
            case R.id.confirm_route_text:
                // Opens the route detail in mode 1 for this route and order, with the last flag
                // false.
                RouteDetailActivity.enter(getContext(), 1, orderInfo.routeId, orderInfo.orderId, false);
                break;
            case R.id.cancel_text:
                // Reserving orders go straight to the cancel-reason screen. Cancel is otherwise
                // only shown for wait-paying orders, and those get a two-item choice dialog
                // instead.
                if(orderInfo.orderStatus==ORDER_STATUS_RESERVING){
                    CancelOrderReasonActivity.enter(getContext(), orderInfo.orderId);
                    break;
                }
                CommonListDialog cancelDialog=new CommonListDialog(getContext(),new String[]{"取消订单","更换设计师"});
                cancelDialog.show();
                cancelDialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is cancel and position 1 is change designer; any other
                        // position does nothing.
                        if(position==0){
                            CancelOrderReasonActivity.enter(getContext(), orderInfo.orderId);
                        }else if(position==1){
                            ZnmHttpQuery<BaseProtocolBean> changeDesigner=new ZnmHttpQuery<>(getContext(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                                @Override
                                public void onError(int ret, String msg) {
                                    ToastUtil.show(getContext(),msg);
                                }

                                @Override
                                public void onFinish(BaseProtocolBean data) {
                                    // Code 1 means the change was accepted: a result dialog shows
                                    // the server message, then two events tell order views to
                                    // reload. Any other code only toasts the server message.
                                    if(data.code==1){
                                        ResultDialog.showResult(getContext(),true, "已提交", data.msg, null);
                                        EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                                        EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                                    }else{
                                        ToastUtil.show(getContext(),data.msg);
                                    }
                                }
                            });
                            // The pricing_id parameter is always sent empty; String.format writes
                            // a null orderId as the text "null".
                            changeDesigner.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/changedesigner?id=%s&pricing_id=%s",orderInfo.orderId,"")));
                        }
                    }
                });
                break;
            case R.id.pay_text:
                // Type 0 starts the first payment; the price-difference button passes 1 with the
                // same order fields.
                SelectPayActivity.enter(getContext(), 0, orderInfo.orderId, orderInfo.orderNo, orderInfo.goodsId, orderInfo.price);
                break;
            case R.id.pay_price_differences_text:
                SelectPayActivity.enter(getContext(), 1, orderInfo.orderId, orderInfo.orderNo, orderInfo.goodsId, orderInfo.price);
                break;
            case R.id.comment_text:
                CommentActivity.enter(getContext(), orderInfo.orderId);
                break;
            case R.id.additional_comment_text:
                // Without a designer id nothing opens; the case is only logged.
                if(orderInfo.designerInfo==null||TextUtils.isEmpty(orderInfo.designerInfo.designerId)) {
                    LogUtil.i("设计师信息为空");
                    break;
                }
                // Operator type 3 is used for the additional comment and needs the designer id.
                CommonOrderOperatorActivity.enter(getContext(), 3, orderInfo.orderId, orderInfo.designerInfo.designerId);
                break;
            case R.id.delete_order_text:
                // The delete request only goes out after the OK button of this confirmation dialog
                // is tapped.
                CommonDialog deleteDialog=new CommonDialog(getContext(),null,"确认删除订单?");
                deleteDialog.show();
                deleteDialog.setOkButtonText("删除");
                deleteDialog.setOkButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZnmHttpQuery<BaseProtocolBean> deleteOrder=new ZnmHttpQuery<>(getContext(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                            @Override
                            public void onFinish(BaseProtocolBean data) {
                                // Only code 1 is acted on: two update events, a toast, then the
                                // host screen may close.
                                if(data.code==1){
                                    EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                                    ToastUtil.show(getContext(), "删除成功");
                                    // The detail activity is closed because the order it shows no
                                    // longer exists; on a list page the context is some other
                                    // activity and stays open.
                                    if (getContext() instanceof RouteOrderDetailActivity) {
                                        ((RouteOrderDetailActivity) getContext()).finish();
                                    }
                                }
                            }

                            @Override
                            public void onError(int ret, String msg) {

                            }
                        });
                        deleteOrder.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/removeorder?id=%s",orderInfo.orderId)));
                    }
                });
                break;
            case R.id.post_refund_text:
                // refundStatus "1" means a refund is already pending, so only an info dialog with
                // a single button appears.
                if ("1".equals(orderInfo.refundStatus)) {
                    CommonDialog dialog = new CommonDialog(getContext(), "提示", "您已申请退款，正在处理中，请耐心等待");
                    dialog.show();
                    dialog.setCancelTextHide();
                    dialog.setOkButtonText("知道了");
                } else if ((orderInfo.orderStatus == ORDER_STATUS_PAY_SUCCESS &&
                        (orderInfo.goodsStatus == GOODS_STATUS_PAY_SUCCESS_REQUIREMENT_CONTRACTING ||
                                orderInfo.goodsStatus == GOODS_STATUS_PAY_SUCCESS_WAIT_CONFIRM_REQUIREMENT)) ||
                        (ConvertUtils.stringToInt(orderInfo.modifyCount) > 0)) {
                    // Reached when the order is paid with goods status 0 or 1, or when modifyCount
                    // parses to more than 0. For example, paid with goods status 3 and modifyCount
                    // "2" opens type 1 here, while modifyCount "0" falls to the dialog below.
                    Context context = getContext();
                    CommonOrderOperatorActivity.enter(context, 1, orderInfo.orderId, null, orderInfo.orderStatus, orderInfo.goodsStatus, orderInfo.routeProgress);
                } else {
                    // No refund screen here; the dialog tells the user their modification count is
                    // used up and to contact the designer for a refund.
                    CommonDialog dialog = new CommonDialog(getContext(), "提示", "您的修改次数已用完，如需退款，请直接联系设计师");
                    dialog.show();
                    dialog.setCancelTextHide();
                    dialog.setOkButtonText("知道了");
                }
                break;
            case R.id.post_after_services_text://提交售后申请
                // Same designer guard as the additional-comment button.
                if(orderInfo.designerInfo==null||TextUtils.isEmpty(orderInfo.designerInfo.designerId)) {
                    LogUtil.i("设计师信息为空");
                    break;
                }
                // Only isCommitted "1" opens the after-service screen (type 2); any other value,
                // including null, shows the toast.
                if("1".equals(orderInfo.isCommitted)){
                    CommonOrderOperatorActivity.enter(getContext(), 2,orderInfo.orderId,orderInfo.designerInfo.designerId);
                } else{
                    ToastUtil.show(getContext(), "您已提交申请，24小时内无法重复提交");
                }
                break;
        }
    }

    //重置所有的方案点操作的 visible
    public void reset() {
        // Hides all eleven buttons but leaves buttonCount alone; showIcon zeroes it.
        viewRequirementText.setVisibility(View.GONE);
        reserveText.setVisibility(View.GONE);
        confirmRouteText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        payText.setVisibility(View.GONE);
        payPriceDifferencesText.setVisibility(View.GONE);
        commentText.setVisibility(View.GONE);
        additionalCommentText.setVisibility(View.GONE);
        deleteOrderText.setVisibility(View.GONE);
        postRefundText.setVisibility(View.GONE);
        postAfterServiceText.setVisibility(View.GONE);
    }

    /**
     * The order of steps matters: the count is zeroed and every button hidden before the strategy
     * runs, so a reused layout never keeps buttons or counts from an earlier order. A new strategy
     * object is built on each call.
     */
    public void showIcon(boolean isOrderListPage,OrderStatusBean orderInfo) {
        buttonCount=0;
        this.orderInfo = orderInfo;
        LogUtil.i("orderStatus==" + orderInfo.orderStatus + " goodsStatus==" + orderInfo.goodsStatus + " hasReserve==" + orderInfo.hasReserveItem);
        // The list strategy is the detail strategy without the refund and after-service buttons.
        OrderStatusInterface interFace = isOrderListPage ? new OrderListStatus() : new OrderDetailStatus();
        reset();
        interFace.showIcon(orderInfo);
    }

    /**
     * Strategy for deciding which buttons an order shows; each implementation also adds to
     * buttonCount.
     */
    private interface OrderStatusInterface {
        void showIcon(OrderStatusBean orderInfo);
    }

    //根据订单状态显示对应的菜单和操作
    private class OrderDetailStatus implements OrderStatusInterface {
        /**
         * Every branch adds to buttonCount exactly as many buttons as it makes visible. For
         * example, a wait-paying order shows cancel and pay, so the count becomes 2.
         */
        @Override
        public void showIcon(OrderStatusBean orderInfo) {
            if (orderInfo.orderStatus == ORDER_STATUS_RESERVING) {     //预订中
                cancelText.setVisibility(View.VISIBLE);
                buttonCount++;
            } else if (orderInfo.orderStatus == ORDER_STATUS_WAIT_PAYING) {    //待付款
                cancelText.setVisibility(View.VISIBLE);
                payText.setVisibility(View.VISIBLE);
                buttonCount+=2;
            } else if (orderInfo.orderStatus == ORDER_STATUS_PAY_SUCCESS) {     //付款成功
                // A paid order with goods status 3 shows confirm and refund (count 2); with goods
                // status 5 it shows none (count 0); any other goods status shows refund only.
                if (orderInfo.goodsStatus == GOODS_STATUS_PAY_SUCCESS_ROUTE_DELIVERED) {  //交付中,显示确认行程
                    confirmRouteText.setVisibility(View.VISIBLE);
                    buttonCount++;
                }
                if (orderInfo.goodsStatus != GOODS_STATUS_PAY_SUCCESS_REFUND){
                    postRefundText.setVisibility(View.VISIBLE);
                    buttonCount++;
                }
            } else if (orderInfo.orderStatus == ORDER_STATUS_WAIT_PAY_PRICE_DIFFERENCES) {     //待支付差价
                // With no goods awaiting payment, only the refund button is shown and the count is
                // 1.
                if(orderInfo.hasWaitPayGoods) {
                    payPriceDifferencesText.setVisibility(View.VISIBLE);
                    buttonCount++;
                }
                postRefundText.setVisibility(View.VISIBLE);
                buttonCount++;
            } else if (orderInfo.orderStatus == ORDER_STATUS_TRADE_COMPLETED) {    //交易完成
                if (orderInfo.hasReserveItem) {
                    reserveText.setVisibility(View.VISIBLE);
                    buttonCount++;
                }
                //需要对比 isCommented 和 isAdditionalCommented
                if (!orderInfo.isCommented) {
                    commentText.setVisibility(View.VISIBLE);
                    buttonCount++;
                } else {
                    if (!orderInfo.isAdditionalCommented) {
                        additionalCommentText.setVisibility(View.VISIBLE);
                        buttonCount++;
                    }
                }
                postAfterServiceText.setVisibility(View.VISIBLE);
                buttonCount++;
            } else if (orderInfo.orderStatus == ORDER_STATUS_CANCEL_ORDER || orderInfo.orderStatus == ORDER_STATUS_TRADE_CLOSE) {     //取消订单 / 交易关闭
                deleteOrderText.setVisibility(View.VISIBLE);
                buttonCount++;
            }
        }
    }

    private class OrderListStatus implements OrderStatusInterface {
        /**
         * Same rules as the detail strategy, except that refund and after-service buttons are
         * never shown.
         */
        @Override
        public void showIcon(OrderStatusBean orderInfo) {
            LogUtil.i("orderStatus==" + orderInfo.orderStatus);
            if (orderInfo.orderStatus == ORDER_STATUS_RESERVING) {     //预订中
                cancelText.setVisibility(View.VISIBLE);
                buttonCount++;
            } else if (orderInfo.orderStatus == ORDER_STATUS_WAIT_PAYING) {    //待付款
                cancelText.setVisibility(View.VISIBLE);
                payText.setVisibility(View.VISIBLE);
                buttonCount+=2;
            } else if (orderInfo.orderStatus == ORDER_STATUS_PAY_SUCCESS) {     //付款成功
                // Outside goods status 3, a paid order shows no buttons on the list page.
                if (orderInfo.goodsStatus == GOODS_STATUS_PAY_SUCCESS_ROUTE_DELIVERED) {  //交付中,显示确认行程
                    confirmRouteText.setVisibility(View.VISIBLE);
                    buttonCount++;
                }
            } else if (orderInfo.orderStatus == ORDER_STATUS_WAIT_PAY_PRICE_DIFFERENCES) {     //待支付差价
                // If no goods await payment, this state shows nothing on the list page.
                if(orderInfo.hasWaitPayGoods) {
                    payPriceDifferencesText.setVisibility(View.VISIBLE);
                    buttonCount++;
                }
            } else if (orderInfo.orderStatus == ORDER_STATUS_TRADE_COMPLETED) {    //交易完成
                if (orderInfo.hasReserveItem) {
                    reserveText.setVisibility(View.VISIBLE);
                    buttonCount++;
                }
                //需要对比 isCommented 和 isAdditionalCommented
                if (!orderInfo.isCommented) {
                    commentText.setVisibility(View.VISIBLE);
                    buttonCount++;
                } else {
                    if (!orderInfo.isAdditionalCommented) {
                        additionalCommentText.setVisibility(View.VISIBLE);
                        buttonCount++;
                    }
                }
            } else if (orderInfo.orderStatus == ORDER_STATUS_CANCEL_ORDER||orderInfo.orderStatus == ORDER_STATUS_TRADE_CLOSE) {     //取消订单 / 交易关闭
                deleteOrderText.setVisibility(View.VISIBLE);
                buttonCount++;
            }
        }
    }
}
