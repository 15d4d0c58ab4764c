/*
 * Pays for the order described by the intent extras. initData copies them into fields, registers
 * for events and asks for the discount text. The user then picks WeChat or Alipay. startPay takes
 * one of three paths: free pay when the price is 0 or less, Alipay, or WeChat. Each posts
 * buildParams to a URL chosen by flowId. Alipay's result comes back through handleMsg and WeChat's
 * through onEvent. Both end in payResult, which posts the order events and closes the page on
 * success.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.FreePayBean;
import com.talnono.znm.bean.OrderAlipayBean;
import com.talnono.znm.bean.OrderWxpayBean;
import com.talnono.znm.bean.PayInfoBean;
import com.talnono.znm.bean.PayResultBean;
import com.talnono.znm.manager.ThreadPoolManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择支付方式并支付。flowId 决定支付的是哪类订单：
 * 0 定制订单，1 定制订单差价，2 预订商品，3 商品差价，4 跟团游商品，5 路书，6 咨询。
 * 金额为 0 时走免费支付接口。
 */
public class SelectPayActivity extends BaseProgressActivity implements View.OnClickListener {

    /**
     * payPath and freePayPath map these values to server paths. Values not handled there fall to
     * the default paths.
     */
    public static final int FLOW_CUSTOM_ORDER = 0;
    public static final int FLOW_CUSTOM_ORDER_DIFFERENCE = 1;
    public static final int FLOW_GOODS = 2;
    public static final int FLOW_GOODS_DIFFERENCE = 3;
    public static final int FLOW_GROUP_GOODS = 4;
    public static final int FLOW_ZNM_BOOK = 5;
    public static final int FLOW_ADVISORY = 6;

    /**
     * This is sent as pay_type. WeChat, "1", is the default until the user taps Alipay.
     */
    private static final String PAY_TYPE_WECHAT = "1";
    private static final String PAY_TYPE_ALIPAY = "2";

    /**
     * The message what value that handleMsg checks to pick out the Alipay result.
     */
    private static final int ALIPAY_PAY_RESULT = 10001;

    private int flowId;
    private String orderId;
    private String orderNo;
    private String goodsList;
    private String goodsId;
    private String totalPrice;
    private String pricingId;
    /**
     * Read from the trans_id extra. No enter method here sets it, so it comes only from intents
     * built elsewhere.
     */
    private String transId;
    private boolean fromReserve;

    private String payType = PAY_TYPE_WECHAT;
    /**
     * Set by startPay and cleared by every result path, so repeated taps cannot start a second
     * payment while one is pending.
     */
    private boolean paying = false;

    private TextView priceText;
    private TextView discountText;
    private ImageView wechatCheckIcon;
    private ImageView alipayCheckIcon;
    private TextView payText;
    /**
     * A new instance is created for each WeChat attempt.
     */
    private IWXAPI wxApi;

    /**
     * 路书支付
     */
    public static void enter(Context context, String orderNo, String totalPrice) {
        Intent intent = new Intent(context, SelectPayActivity.class);
        intent.putExtra("flowId", FLOW_ZNM_BOOK);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("totalPrice", totalPrice);
        context.startActivity(intent);
    }

    /**
     * Passes a null pricingId, which putParam later leaves out of the request.
     */
    public static void enter(Context context, int flowId, String orderId, String orderNo, String goodsId, String totalPrice) {
        enter(context, flowId, orderId, orderNo, goodsId, totalPrice, (String) null);
    }

    public static void enter(Context context, int flowId, String orderId, String orderNo, String goodsId,
                             String totalPrice, String pricingId) {
        Intent intent = new Intent(context, SelectPayActivity.class);
        intent.putExtra("flowId", flowId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("pricingId", pricingId);
        context.startActivity(intent);
    }

    /**
     * 预订订单支付
     *
     * @param goodsList   订单中的商品
     * @param goodsId     本次支付的商品id(逗号分隔)
     * @param fromReserve 是否来自预订订单，支付完成后通知预订订单刷新
     */
    public static void enter(Context context, int flowId, String orderId, String orderNo, String goodsList,
                             String goodsId, String totalPrice, boolean fromReserve) {
        Intent intent = new Intent(context, SelectPayActivity.class);
        intent.putExtra("flowId", flowId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("goodsList", goodsList);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("fromReserve", fromReserve);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_pay_layout;
    }

    @Override
    protected void getViews() {
        priceText = (TextView) findViewById(R.id.pay_price_text);
        discountText = (TextView) findViewById(R.id.pay_discount_text);
        wechatCheckIcon = (ImageView) findViewById(R.id.wechat_check_icon);
        alipayCheckIcon = (ImageView) findViewById(R.id.alipay_check_icon);
        payText = (TextView) findViewById(R.id.pay_text);
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("选择支付方式");
        Intent intent = getIntent();
        // Without the extra the flow is FLOW_GOODS, which uses the reserve pay paths.
        flowId = intent.getIntExtra("flowId", FLOW_GOODS);
        orderId = intent.getStringExtra("orderId");
        orderNo = intent.getStringExtra("orderNo");
        goodsList = intent.getStringExtra("goodsList");
        goodsId = intent.getStringExtra("goodsId");
        totalPrice = intent.getStringExtra("totalPrice");
        pricingId = intent.getStringExtra("pricingId");
        transId = intent.getStringExtra("trans_id");
        fromReserve = intent.getBooleanExtra("fromReserve", false);
        if (!TextUtils.isEmpty(transId) && TextUtils.isEmpty(goodsId)) {
            // 从推送/链接购买商品时只有 trans_id
            goodsId = transId;
        }
        // Registered only once, and paired with the unregister in onDestroy. onEvent gets no
        // WeChat result without it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestPayInfo();
    }

    @Override
    protected void initActivity() {
        findViewById(R.id.wechat_pay_layout).setOnClickListener(this);
        findViewById(R.id.alipay_layout).setOnClickListener(this);
        payText.setOnClickListener(this);
        // The total is shown as given. Null or empty shows ¥0, and "12.5" shows ¥12.5.
        priceText.setText(formatPrice(totalPrice));
        updatePayTypeView();
    }

    private String formatPrice(String price) {
        return "¥" + (TextUtils.isEmpty(price) ? "0" : price);
    }

    private boolean isFreePay() {
        // An empty price is never free. "0" and negative prices take the free pay path whatever
        // pay type is selected.
        return !TextUtils.isEmpty(totalPrice) && ConvertUtils.stringToFloat(totalPrice) <= 0;
    }

    /**
     * 会员折扣、旅行基金等支付信息
     */
    private void requestPayInfo() {
        ZnmHttpQuery<PayInfoBean> query = new ZnmHttpQuery<>(this, PayInfoBean.class,
                new BaseHttpQuery.OnQueryFinishListener<PayInfoBean>() {
                    @Override
                    public void onFinish(PayInfoBean bean) {
                        // The views exist once loading has finished.
                        notifyLoadFinish(STATE_CONTENT);
                        // The discount is shown only when every link down to a non-empty price is
                        // present. Any other response hides it.
                        if (bean != null && bean.code == 1 && bean.data != null && bean.data.discount != null
                                && !TextUtils.isEmpty(bean.data.discount.price)) {
                            discountText.setVisibility(View.VISIBLE);
                            discountText.setText(bean.data.discount.title + " " + bean.data.discount.price);
                        } else {
                            discountText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // 支付信息只是附加显示，失败时仍可支付
                        notifyLoadFinish(STATE_CONTENT);
                        discountText.setVisibility(View.GONE);
                    }
                });
        // Null price or orderId is formatted as an empty string rather than the text null.
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format(ServerConfig.GET_PAY_INFO, flowId,
                totalPrice == null ? "" : totalPrice, orderId == null ? "" : orderId)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wechat_pay_layout) {
            payType = PAY_TYPE_WECHAT;
            updatePayTypeView();
        } else if (id == R.id.alipay_layout) {
            payType = PAY_TYPE_ALIPAY;
            updatePayTypeView();
        } else if (id == R.id.pay_text) {
            startPay();
        }
    }

    private void updatePayTypeView() {
        // Both icons are set on every change, so exactly one shows as selected.
        wechatCheckIcon.setSelected(PAY_TYPE_WECHAT.equals(payType));
        alipayCheckIcon.setSelected(PAY_TYPE_ALIPAY.equals(payType));
    }

    private Map<String, String> buildParams() {
        // Empty values are left out, but pay_type is always sent. Example: goodsId "3,5" with a
        // null orderId gives goods_ids=3,5 and no order_id.
        Map<String, String> params = new HashMap<>();
        putParam(params, "order_id", orderId);
        putParam(params, "order_no", orderNo);
        putParam(params, "goods_ids", goodsId);
        putParam(params, "goods_list", goodsList);
        putParam(params, "pricing_id", pricingId);
        putParam(params, "trans_id", transId);
        putParam(params, "total_price", totalPrice);
        params.put("pay_type", payType);
        return params;
    }

    private static void putParam(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private String payPath() {
        // Flows 0 and 1 share one path. FLOW_GOODS and any unknown flowId use PAY_FOR_RESERVE.
        switch (flowId) {
            case FLOW_CUSTOM_ORDER:
            case FLOW_CUSTOM_ORDER_DIFFERENCE:
                return ServerConfig.PAY_FOR_ROUTE_CUSTOM;
            case FLOW_GOODS_DIFFERENCE:
                return ServerConfig.PAY_FOR_GOODS_DIFFERENCES;
            case FLOW_GROUP_GOODS:
                return ServerConfig.PAY_FOR_GROUP_GOODS;
            case FLOW_ZNM_BOOK:
                return ServerConfig.PAY_FOR_ZNM_BOOK;
            case FLOW_ADVISORY:
                return ServerConfig.PAY_FOR_ADVISORY;
            case FLOW_GOODS:
            default:
                return ServerConfig.PAY_FOR_RESERVE;
        }
    }

    private String freePayPath() {
        // Only flows 2, 3 and 4 have their own free paths. Every other flow uses
        // PAY_FOR_FREE_ORDER.
        switch (flowId) {
            case FLOW_GOODS_DIFFERENCE:
                return ServerConfig.PAY_FOR_FREE_GOODS_DIFFERENCES;
            case FLOW_GROUP_GOODS:
                return ServerConfig.PAY_FOR_FREE_GROUP_GOODS;
            case FLOW_GOODS:
                return ServerConfig.PAY_FOR_FREE_GOODS;
            default:
                return ServerConfig.PAY_FOR_FREE_ORDER;
        }
    }

    private void startPay() {
        // Any tap while paying is true is ignored.
        if (paying) return;
        paying = true;
        // The free check comes before the pay type, so the selected method does not matter at a
        // zero price.
        if (isFreePay()) {
            payFree();
        } else if (PAY_TYPE_ALIPAY.equals(payType)) {
            payByAlipay();
        } else {
            payByWechat();
        }
    }

    private void payFree() {
        new ZnmHttpQuery<>(this, FreePayBean.class, new BaseHttpQuery.OnQueryFinishListener<FreePayBean>() {
            @Override
            public void onFinish(FreePayBean bean) {
                // Cleared before the result is handled, so the user can try again after a failure
                // toast.
                paying = false;
                if (bean != null && bean.code == 1) {
                    payResult(true);
                } else {
                    ToastUtil.show(SelectPayActivity.this, bean == null ? "支付失败" : bean.msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                paying = false;
                ToastUtil.show(SelectPayActivity.this, errorMessage);
            }
        }).doPostQuery(ServerConfig.urlWithSuffix(freePayPath()), buildParams());
    }

    private void payByWechat() {
        // Created without an app id. The id from the server is registered just before the request
        // is sent.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        new ZnmHttpQuery<>(this, OrderWxpayBean.class, new BaseHttpQuery.OnQueryFinishListener<OrderWxpayBean>() {
            @Override
            public void onFinish(OrderWxpayBean obj) {
                // Cleared as soon as the prepay data arrives. WeChat's own result comes later
                // through onEvent.
                paying = false;
                if (obj != null && obj.code == 1 && obj.data != null) {
                    PayReq req = new PayReq();
                    req.appId = obj.data.appid;
                    req.nonceStr = obj.data.noncestr;
                    req.packageValue = obj.data.packageName;
                    req.partnerId = obj.data.partnerid;
                    req.prepayId = obj.data.prepayid;
                    req.sign = obj.data.sign;
                    req.timeStamp = obj.data.timestamp;
                    // extData carries out_trade_no along with the request.
                    req.extData = obj.data.out_trade_no;
                    wxApi.registerApp(obj.data.appid);
                    // When sendReq returns false the not-installed toast is shown and nothing else
                    // happens.
                    if (!wxApi.sendReq(req)) {
                        ToastUtil.show(SelectPayActivity.this, "亲！您好像还没有安装微信哦^-^");
                    }
                } else {
                    ToastUtil.show(SelectPayActivity.this, obj == null ? "支付失败" : obj.msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                paying = false;
                ToastUtil.show(SelectPayActivity.this, errorMessage);
            }
        }).doPostQuery(ServerConfig.urlWithSuffix(payPath()), buildParams());
    }

    private void payByAlipay() {
        new ZnmHttpQuery<>(this, OrderAlipayBean.class, new BaseHttpQuery.OnQueryFinishListener<OrderAlipayBean>() {
            @Override
            public void onFinish(final OrderAlipayBean obj) {
                // On success paying stays true until handleMsg receives the Alipay result.
                if (obj != null && obj.code == 1 && obj.data != null) {
                    // payV2 returns only when the Alipay flow ends, so it runs on the pool and its
                    // result comes back through mHandler.
                    ThreadPoolManager.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(SelectPayActivity.this);
                            Map<String, String> result = alipay.payV2(obj.data.requestStr, true);
                            Message msg = Message.obtain();
                            msg.what = ALIPAY_PAY_RESULT;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    });
                } else {
                    paying = false;
                    ToastUtil.show(SelectPayActivity.this, obj == null ? "支付失败" : obj.msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                paying = false;
                ToastUtil.show(SelectPayActivity.this, errorMessage);
            }
        }).doPostQuery(ServerConfig.urlWithSuffix(payPath()), buildParams());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void handleMsg(Message msg) {
        if (msg.what == ALIPAY_PAY_RESULT) {
            paying = false;
            // msg.obj is the Map that payV2 returned, which is why the unchecked cast holds.
            PayResultBean payResult = new PayResultBean((Map<String, String>) msg.obj);
            // resultStatus 为 9000 代表支付成功
            payResult(TextUtils.equals(payResult.getResultStatus(), "9000"));
        }
    }

    /**
     * 微信支付结果
     */
    public void onEvent(EventBusModel.WxPayResult event) {
        // A result of 0 is success, and any other value is reported as failure.
        payResult(event.result == 0);
    }

    private void payResult(boolean success) {
        if (success) {
            ToastUtil.show(this, "支付成功");
            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
            // Goods flows post the reserve event even when fromReserve is false. Other flows post
            // it only when fromReserve is set.
            if (fromReserve || flowId == FLOW_GOODS || flowId == FLOW_GOODS_DIFFERENCE || flowId == FLOW_GROUP_GOODS) {
                EventBus.getDefault().post(new EventBusModel.ReservePayFinishEvent());
            }
            // The page closes only on success. After a failure it stays open so the user can pay
            // again.
            finish();
        } else {
            ToastUtil.show(this, "支付失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy ends WeChat result events for this closed page.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
