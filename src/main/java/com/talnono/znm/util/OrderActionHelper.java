/*
 * Turns an order button into its effect: opening a dialog or screen, or sending an order request
 * and broadcasting the result. performAction dispatches on the action code and cancelOrder handles
 * cancellation; both doAction overloads only forward to them. Server calls go through request or
 * finishService, which show a progress dialog, post an EventBusModel.UpdateOrder on EventBus when
 * the response code is 1, and otherwise toast the server message. The order type selects the
 * endpoint and flow, and an empty type is handled like the custom type "1".
 */
package com.talnono.znm.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.activity.CancelOrderReasonActivity;
import com.talnono.znm.activity.DesignerCommentListActivity;
import com.talnono.znm.activity.SelectBookTypeActivity;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.widget.CommentDialog;
import com.talnono.znm.widget.ComplainDialog;
import com.talnono.znm.widget.ProgressDialog;

import java.util.HashMap;

import io.rong.eventbus.EventBus;

/**
 * 订单按钮的统一处理（订单列表项 OrderView 与订单详情 OrderDetailFragment 共用）。
 * type 为 znm_order_type："1" 定制订单，其他为预订订单。
 * action：1 删除，2 投诉，4 评论，5 查看评论，6 服务结束，7 支付，8 预约。
 * 删除成功发 UpdateOrder(updateType 1，列表移除该单)，其余成功发 updateType 0（刷新）。
 */
public class OrderActionHelper {

    /**
     * Action codes accepted by performAction; 3 has no constant and, like any other unlisted code,
     * only produces a log line.
     */
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_COMPLAIN = 2;
    public static final int ACTION_COMMENT = 4;
    public static final int ACTION_CHECK_COMMENT = 5;
    public static final int ACTION_SERVICE_FINISH = 6;
    public static final int ACTION_PAY = 7;
    public static final int ACTION_BOOK = 8;

    /**
     * cancelOrder and deleteOrder also treat an empty type as this custom type.
     */
    private static final String TYPE_CUSTOM = "1";

    private OrderActionHelper() {
    }

    /** 与 performAction 相同（订单详情页的写法） */
    public static void doAction(Context context, String type, String orderId, int action,
                                HashMap<String, String> params) {
        performAction(context, type, orderId, action, params);
    }

    /** 与 cancelOrder 相同（订单详情页的写法） */
    public static void doAction(Context context, String type, String orderId, String designerId,
                                HashMap<String, String> params) {
        // Despite the shared name, this overload is picked by a String fourth argument and always
        // cancels the order.
        cancelOrder(context, type, orderId, designerId, params);
    }

    public static void performAction(Context context, String type, String orderId, int action,
                                     HashMap<String, String> params) {
        // Replaced by an empty map so the params.get lookups below return null instead of failing.
        if (params == null) {
            params = new HashMap<>();
        }
        // Each case reads its own keys from params: to_uid for complaints, designer_id for the
        // comment list, route_id and price for payment, plus last_pay_time and route_hash for
        // booking.
        switch (action) {
            case ACTION_DELETE:
                deleteOrder(context, type, orderId);
                break;
            case ACTION_COMPLAIN:
                new ComplainDialog(context, params.get("to_uid")).show();
                break;
            case ACTION_COMMENT:
                showComment(context, orderId, params);
                break;
            case ACTION_CHECK_COMMENT:
                DesignerCommentListActivity.enter(context, params.get("designer_id"), false);
                break;
            case ACTION_SERVICE_FINISH:
                finishService(context, orderId, params);
                break;
            case ACTION_PAY:
                // The order id fills both id arguments of the payment screen.
                SelectPayActivity.enter(context, SelectPayActivity.FLOW_CUSTOM_ORDER, orderId, orderId,
                        params.get("route_id"), params.get("price"));
                break;
            case ACTION_BOOK:
                SelectBookTypeActivity.enter(context, SelectPayActivity.FLOW_CUSTOM_ORDER, orderId,
                        params.get("last_pay_time"), params.get("route_id"), params.get("route_hash"),
                        params.get("price"));
                break;
            default:
                LogUtil.log("OrderActionHelper unknown action " + action);
                break;
        }
    }

    /**
     * 取消订单：定制订单进入取消原因页；预订订单确认后直接取消。
     */
    public static void cancelOrder(final Context context, String type, final String orderId, String designerId,
                                   HashMap<String, String> params) {
        // Custom orders go to CancelOrderReasonActivity to collect a reason; nothing is sent from
        // here for them.
        if (TYPE_CUSTOM.equals(type) || TextUtils.isEmpty(type)) {
            CancelOrderReasonActivity.enter(context, orderId);
            return;
        }
        final CommonDialog dialog = new CommonDialog(context, null, "确认取消订单?");
        dialog.show();
        // The listener is attached after show(); the request only starts when the user confirms,
        // and the dialog is dismissed first.
        dialog.setOkButtonClickListener("取消订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancellation appends the order id to the path and uses updateType 0, so lists
                // refresh rather than drop the order.
                request(context, ServerConfig.urlWithSuffix(ServerConfig.BOOKING_CANCEL_ORDER + orderId), null,
                        "取消成功", orderId, 0);
            }
        });
    }

    private static void deleteOrder(final Context context, final String type, final String orderId) {
        final CommonDialog dialog = new CommonDialog(context, null, "确认删除订单?");
        dialog.show();
        dialog.setOkButtonClickListener("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The chosen path is a format template that receives the order id; deletion posts
                // updateType 1 so lists remove the order.
                String path = TYPE_CUSTOM.equals(type) || TextUtils.isEmpty(type)
                        ? ServerConfig.REMOVE_ORDER : ServerConfig.BOOKING_REMOVE_ORDER;
                request(context, ServerConfig.urlWithSuffix(String.format(path, orderId)), null,
                        "删除成功", orderId, 1);
            }
        });
    }

    private static void showComment(Context context, String orderId, HashMap<String, String> params) {
        CommentDialog.CommentDesignerModel model = null;
        // The "designer" entry, when present, is JSON for the full designer model; otherwise a
        // model carrying only designer_id is built so the dialog still gets the designer id.
        if (!TextUtils.isEmpty(params.get("designer"))) {
            model = new Gson().fromJson(params.get("designer"), CommentDialog.CommentDesignerModel.class);
        }
        if (model == null) {
            model = new CommentDialog.CommentDesignerModel(params.get("designer_id"), null, null, null,
                    null, null, null, null, null, null, null);
        }
        CommentDialog.showResult(context, orderId, model, null);
    }

    /** 服务结束：告知服务器该路线已完成，成功后请用户评论 */
    private static void finishService(final Context context, final String orderId,
                                      final HashMap<String, String> params) {
        HashMap<String, String> body = new HashMap<>();
        body.put("order_id", orderId);
        // A missing route_hash is sent as an empty string rather than left out.
        body.put("route_hash", params.get("route_hash") == null ? "" : params.get("route_hash"));
        ProgressDialog.show(context);
        new ProtocolRequest<>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean bean) {
                        ProgressDialog.hideMe();
                        if (bean != null && bean.code == 1) {
                            // On success the order list is refreshed with updateType 0, and the
                            // comment dialog opens with the same params used for this request.
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true, orderId, 0));
                            showComment(context, orderId, params);
                        } else {
                            // A null response shows a generic failure text; otherwise the server's
                            // msg is shown.
                            ToastUtil.show(context, bean == null ? "操作失败" : bean.msg);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ProgressDialog.hideMe();
                        ToastUtil.show(context, errorMsg);
                    }
                }).request(ApiUrls.getUrl("custom/doneorder"), body);
    }

    private static void request(final Context context, String url, HashMap<String, String> body,
                                final String okText, final String orderId, final int updateType) {
        // The progress dialog opened here is hidden in both callbacks before any toast.
        ProgressDialog.show(context);
        ProtocolRequest<BaseProtocolBean> query = new ProtocolRequest<>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean bean) {
                        ProgressDialog.hideMe();
                        if (bean != null && bean.code == 1) {
                            ToastUtil.show(context, okText);
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true, orderId, updateType));
                        } else {
                            ToastUtil.show(context, bean == null ? "操作失败" : bean.msg);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ProgressDialog.hideMe();
                        ToastUtil.show(context, errorMsg);
                    }
                });
        // A null body sends the request without parameters through the one-argument call; both
        // callers in this class pass null.
        if (body == null) {
            query.request(url);
        } else {
            query.request(url, body);
        }
    }
}
